package backend;

/** A refused request: answered as {"status": status, "msg": message, "data": null} (or the message, see Req). */
class Fail extends RuntimeException {
    final int status;

    Fail(String msg) {
        this(BackendServer.LOCAL_FAIL, msg);
    }

    Fail(int status, String msg) {
        super(msg);
        this.status = status;
    }
}
