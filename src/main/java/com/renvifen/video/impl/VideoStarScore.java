/*
 * Holds two integers, Star and UserTotal, with plain accessors and a toString.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

public class VideoStarScore extends BaseEntity{
    
    /**
     * Kept fixed so that stored serialized forms stay compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private int Star;
    
    private int UserTotal;


    @Override
    public String toString() {
        return "VideoStarScore [Star=" + Star + ", UserTotal=" + UserTotal
                + "]";
    }

    public int getStar() {
        return Star;
    }

    public void setStar(int star) {
        Star = star;
    }

    public int getUserTotal() {
        return UserTotal;
    }

    public void setUserTotal(int userTotal) {
        UserTotal = userTotal;
    }
    
}
