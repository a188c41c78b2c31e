package backend;

import java.util.Map;

/** Uploads that several areas' screens share: the rich-text editor's detail images. */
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
    }
}
