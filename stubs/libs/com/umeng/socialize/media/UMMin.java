// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMMin): a WeChat mini program page to
// share (web page URL for old clients, page path, mini program user name).
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
