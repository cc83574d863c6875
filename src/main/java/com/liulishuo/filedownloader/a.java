/*
 * Interface with an id, path, status and tag, start and pause operations, and four nested
 * interfaces. Methods M, O, f, h and r each take one argument and return the interface itself, so
 * calls on an instance can be chained.
 */
package com.liulishuo.filedownloader;

public interface a {
    i_2 A();

    int D();

    boolean E();

    boolean H();

    boolean L();

    a M(int p0);

    String N();

    a O(i_2 p0);

    int b();

    Throwable c();

    boolean d();

    int e();

    a f(boolean p0);

    int getId();

    String getPath();

    byte getStatus();

    Object getTag();

    a h(String p0);

    String j();

    c l();

    String n();

    long o();

    boolean p();

    boolean pause();

    int q();

    a r(Object p0);

    boolean s();

    int start();

    int v();

    int w();

    long y();

    interface d {
        void g();

        void n();

        void p();
    }

    interface b {
        boolean B();

        Object C();

        boolean G();

        a I();

        boolean J();

        void K();

        void a();

        void i();

        int k();

        y.a m();

        boolean u(int p0);

        void z();
    }

    /**
     * Its single method receives an instance of the outer interface.
     */
    interface a_2 {
        void a(a p0);
    }

    interface c {
        int a();
    }
}
