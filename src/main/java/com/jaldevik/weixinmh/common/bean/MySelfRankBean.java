/*
 * Holds two int rank values that default to 0. getRank and setRank read and write n_rank, while
 * y_rank has its own accessors.
 */
package com.jaldevik.weixinmh.common.bean;

public class MySelfRankBean {
    private int n_rank=0;
    private int y_rank=0;

    public int getRank(){
        return Integer.valueOf(n_rank);
    }

    public void setRank(int rank){
        this.n_rank = rank;
    }

    public int getY_rank() {
        return y_rank;
    }

    public void setY_rank(int y_rank) {
        this.y_rank = y_rank;
    }
}
