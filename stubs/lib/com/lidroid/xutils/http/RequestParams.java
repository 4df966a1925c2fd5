// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils.http;

/** Request parameters; the project only names this type (in the HttpService interface). */
public class RequestParams {
}
