/*
 * Contract for a chart entry: a name, a description, and an Intent that execute builds from a
 * Context.
 */
package com.renvifen.lib.achartEngine;

import android.content.Context;
import android.content.Intent;

/**
 *  AChart的基接口
 * 
 */
public interface IDemoChart {
  /** 名子的key  */
  public static final String NAME = "name";
  /** 描述的key */
  public static final String DESC = "desc";

  String getName();

  String getDesc();

  Intent execute(Context context);
}
