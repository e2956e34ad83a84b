package com.valdetra.studentclient.groupdiscuss;

import android.graphics.Canvas;

/**
 * 画图接口，定义画图中的一些常用的方法
 */
public interface IDraw {

    /**
     * 保存到bitmap
     */
    String save2Bitmap();
    
    /**
     * 清理画布
     */
    void cleanCanvas(Canvas canvas);
    
    /**
     * 画笔粗细
     */
    void changePaintSize();
    
    /**
     * 利用多边形工具画线
     */
    void scratch();
    
    /**
     * 改变画笔颜色
     */
    void changePaintColor(int screenId);
    
    /**
     * 撤销上一步画线动作
     */
    void revokeDraw();

    /**
     * 恢复上一步画线动作
     */
    void restoreDraw();

}
