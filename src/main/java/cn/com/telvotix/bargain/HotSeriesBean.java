package cn.com.telvotix.bargain;

import java.io.Serializable;

/**
 * 热门车系, kept in the home data and its cache file; its fields are read by no screen yet.
 */
public class HotSeriesBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
