package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: its route, form/query fields, uploaded files, raw body (JSON posts), answer msg. */
final class Req {
    final String route;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    /** Every uploaded file in order, also when several share one field name. */
    final List<Part> parts = new ArrayList<>();
    String body = "";
    /** The answer's msg; null gives "操作成功". */
    String msg;
    /** The answer also carries the status as "code" (an outside service's envelope). */
    boolean codeToo;
    /** A refusal also carries its text as "data" (callers that read the text from there). */
    boolean failTextToo;

    Req(String route) {
        this.route = route;
    }

    /** One uploaded file of a multipart body. */
    static final class Part {
        final String field;
        final String name;
        final byte[] bytes;

        Part(String field, String name, byte[] bytes) {
            this.field = field;
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** The field, trimmed, or "" when absent. */
    String get(String k) {
        String v = fields.get(k);
        return v == null ? "" : v.trim();
    }

    String need(String k) {
        return need(k, "缺少参数：" + k);
    }

    String need(String k, String failMsg) {
        String v = get(k);
        if (v.isEmpty()) {
            throw new Fail(failMsg);
        }
        return v;
    }

    long needLong(String k) {
        String v = need(k);
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new Fail("参数格式不正确：" + k);
        }
    }

    int pageNum() {
        String v = get("pageNum");
        try {
            return v.isEmpty() ? 1 : Math.max(1, Integer.parseInt(v));
        } catch (NumberFormatException e) {
            throw new Fail("参数格式不正确：pageNum");
        }
    }

    int pageSize(int def) {
        String v = get("pageSize");
        try {
            return v.isEmpty() ? def : Math.max(1, Integer.parseInt(v));
        } catch (NumberFormatException e) {
            throw new Fail("参数格式不正确：pageSize");
        }
    }

    /** A money amount > 0 with at most two decimals. */
    double money(String k, String missingMsg) {
        String v = need(k, missingMsg);
        try {
            double d = Double.parseDouble(v);
            if (d <= 0 || Double.isNaN(d) || Double.isInfinite(d)) {
                throw new Fail("金额必须大于0");
            }
            return Math.round(d * 100) / 100.0;
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确");
        }
    }

    byte[] needFile(String k, String failMsg) {
        byte[] f = files.get(k);
        if (f == null || f.length == 0) {
            throw new Fail(failMsg);
        }
        return f;
    }

    String describe() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(e.getValue());
        }
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append("=<file ")
                    .append(fileNames.get(e.getKey())).append(", ").append(e.getValue().length).append(" bytes>");
        }
        sb.append('}');
        if (!body.isEmpty()) {
            sb.append(" body=").append(body);
        }
        return sb.toString();
    }
}
