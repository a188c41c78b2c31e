package backend;

import java.util.Map;

/** Uploads that several areas' screens share: the rich-text editor's detail images, cover pictures. */
class UploadRoutes extends Api {

    UploadRoutes(BackendServer srv) {
        super(srv);
    }

    @Override
    void register(Map<String, Route> m) {
        // NewEditorActivity: the images inserted into a detail text; data is their urls
        m.put("crowdfunding/uploadDetailImgs", r -> {
            user(r);
            return uploads(r, "uploadFile", "请选择要上传的图片");
        });
        // a cover or poster picture (articles, products): data is its url
        m.put("item/uploadPictureToOSS", r -> {
            user(r);
            return uploads(r, "filename", "请选择要上传的图片");
        });
    }
}
