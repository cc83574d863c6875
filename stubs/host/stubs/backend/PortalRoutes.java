// Part of the fake backend (see FakeBackend): the portal's plain pages (the agreements) and the
// quality certificate image, served at the server's root as the app names them; the files are
// stubs/backend/files/portal/*.
package stubs.backend;

public class PortalRoutes implements FakeBackend.Routes {

    private static final String[] PAGES = {"gyyk_user_privacy.html", "gyyk_user.html", "gyyk_account_cancellation.html", "img_certify.png"};

    @Override
    public void install(FakeBackend b) {
        for (String name : PAGES) {
            byte[] content = b.file("files/portal/" + name);
            if (content != null) b.putFile(name, content, FakeBackend.contentType(name));
        }
    }
}
