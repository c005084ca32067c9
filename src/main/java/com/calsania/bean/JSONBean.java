package com.calsania.bean;

public class JSONBean {
	public String id;
	public String title;//"标题",
	public String content;//"内容",
	public String link;//"链接",
	public String coordinate;//"坐标",
	public String start_time;//"开始时间",
	public String end_time; //"结束时间",
	public String location;//"发生位置",
	public String status;//"状态",
	public String ip;//"IP",
	public String author;//"用户姓名",
	public String author_id;//"用户ID",
	public String email;//"Email",
	public String from;//"信息来源",
	public String contact;//"联系人",
	public String edit_by;//"编辑",
	public String tag;//"标签",
	public String create_date;//"创建日期",
	public String lasts;//"持续时间"
	
	public final static String NOTCONFIRM="未证实";
	public final static String CONFIRMED ="已证实";
	public final static String OVER = "已结束";
	public final static String URGENTNEED="急需解决";

	/**
	 * Maps the status code "1", "2" or "3" to its label. Any other code becomes OVER ("已结束"). A
	 * null code throws NullPointerException.
	 */
	public String changeStatus(String sta){
		return sta.equals("1")? NOTCONFIRM:(sta.equals("2")? CONFIRMED: (sta.equals("3")? URGENTNEED:OVER));
	}
}
