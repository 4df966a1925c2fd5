/*
 * Serializable holder for a picture's url, title and content strings.
 */
package com.jg.zz.util.view.imagePager.PhotoPager;

import java.io.Serializable;

public class Photo implements Serializable {
    public String url;
    public String title;
    public String content;
}
