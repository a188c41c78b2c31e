package com.lorrevel.feiyangbiz.myutils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * 交给 Matisse 的图片加载引擎。这里的选图交给系统选择器，它自己画缩略图，不向引擎要任何东西。
 */
public class MyGlideEngine implements ImageEngine {
}
