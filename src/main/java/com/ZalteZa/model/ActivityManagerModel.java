package com.ZalteZa.model;

import com.ZalteZa.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The screens alive now, oldest (the task root) first; BaseActivity keeps it up to date.
 */
public class ActivityManagerModel {
	public static ArrayList<BaseActivity> liveActivityList = new ArrayList<BaseActivity>();
}
