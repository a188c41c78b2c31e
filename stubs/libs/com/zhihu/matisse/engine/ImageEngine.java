// Stand-in for Matisse (com.zhihu.matisse.engine.ImageEngine): the image loader the app hands to
// Matisse (its myutils.MyGlideEngine). The system picker that Matisse starts here draws its own
// thumbnails, so the engine is kept but nothing is asked of it.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
