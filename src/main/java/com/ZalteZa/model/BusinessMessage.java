package com.ZalteZa.model;

/**
 * A message handed to BaseActivity.OnMessageResponse(BusinessMessage).
 */
public class BusinessMessage {
}
