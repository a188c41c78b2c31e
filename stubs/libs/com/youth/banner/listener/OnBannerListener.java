// Stand-in for Banner (com.youth.banner.listener.OnBannerListener): told which image of the banner
// was tapped (its position in the list given to setImages).
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
