/*
 * Keeps one shared registry of every activity passed to addActivity, so the whole app can be
 * closed with one call.
 */
package com.calsania.manager;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ManagerApplication extends Application
{

	private List<Activity> mlist; 
	private static ManagerApplication instance;

	private ManagerApplication()
	{
		super();
		mlist = new LinkedList<Activity>();
	}
	
	public static synchronized ManagerApplication getInstance()
	{
		if(instance == null)
		{
			instance = new ManagerApplication();
		}
		return instance;
	}
	
	public synchronized void addActivity(Activity act)
	{
		mlist.add(act);
	}
	
	/**
	 * Finishes the activities in the order they were registered, then ends the process.
	 */
	public void exit()
	{
		for(Activity act : mlist)
		{
			act.finish();
		}
		System.exit(0);
	}
}
