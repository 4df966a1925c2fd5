package com.jg.zz.information.model;

/**
 * 资讯附件 (附件下载尚未实现)
 */
public class NewsFile {


}
