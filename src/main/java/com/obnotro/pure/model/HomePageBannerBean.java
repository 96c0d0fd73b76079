package com.obnotro.pure.model;

/**
 * A page of the profile banner: type 0 is a picture (url), any other type a video shown by its
 * cover (image).
 */
public class HomePageBannerBean {
    public int type;
    public String url;
    public String image;
}
