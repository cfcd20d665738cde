/*
 * Holds a fixed table of int values: plain int constants with small values (0 to 66) and int
 * arrays of large ids. Every field is static final and is filled once by the single static
 * initializer, and no method here reads or combines them. Because each field is a blank final
 * assigned in the static block rather than in its declaration, none is a compile-time constant. So
 * reads go through the field, the first read triggers class initialization, and these ints cannot
 * be used as switch case labels. The abstract modifier blocks direct instantiation, so the fields
 * are reached through the class name.
 */
package app.resources;

/**
 * Styleable attribute arrays and the index constants that point into them.
 */
public abstract class ResourceIds {
    /**
     * Index constants, all set in the static block with values from 0 to 66. Many values repeat
     * across names (0 alone is held by E, E3, C4, F4, H2, J3, L1, L2 and others), so a value
     * cannot be mapped back to a single name. An index only has meaning against one particular
     * array, and the same number names different entries in different arrays. For example, 1 picks
     * a[1] = 2130968646, but b has no position 1 at all because its length is 1.
     */
    public static final int A0;
    public static final int A3;
    public static final int A5;
    public static final int A6;
    public static final int B0;
    public static final int B3;
    public static final int B5;
    public static final int B6;
    public static final int C0;
    public static final int C4;
    public static final int C5;
    public static final int C6;
    public static final int D0;
    public static final int D5;
    public static final int D6;
    /**
     * The single capital-letter ints E through P run 0 to 11 in alphabetical order (E = 0, F = 1,
     * … P = 11), as the static block assigns them. U through Z run 0 to 5 the same way, the
     * lowercase singles l through s run 0 to 7, and v, w, x run 0 to 2. Do not assume that every
     * family of names counts up without gaps: see X5, d1 and h7 below.
     */
    public static final int E;
    public static final int E0;
    public static final int E3;
    public static final int E5;
    public static final int E6;
    public static final int F;
    public static final int F0;
    public static final int F3;
    public static final int F4;
    public static final int F5;
    public static final int F6;
    public static final int G;
    public static final int G0;
    public static final int G3;
    public static final int G4;
    public static final int G5;
    public static final int G6;
    public static final int H;
    public static final int H0;
    public static final int H2;
    public static final int H4;
    public static final int H5;
    public static final int H6;
    public static final int I;
    public static final int I0;
    public static final int I2;
    public static final int I4;
    public static final int I5;
    public static final int I6;
    public static final int J;
    public static final int J0;
    public static final int J2;
    public static final int J3;
    public static final int J4;
    public static final int J5;
    public static final int J6;
    public static final int K;
    public static final int K0;
    public static final int K3;
    public static final int K4;
    public static final int K5;
    public static final int K6;
    public static final int L;
    public static final int L0;
    public static final int L1;
    public static final int L2;
    public static final int L4;
    public static final int L6;
    public static final int M;
    public static final int M0;
    public static final int M1;
    public static final int M2;
    public static final int M3;
    public static final int M4;
    public static final int M5;
    public static final int M6;
    public static final int N;
    public static final int N0;
    public static final int N2;
    public static final int N3;
    public static final int N4;
    public static final int N5;
    public static final int N6;
    public static final int O;
    public static final int O0;
    public static final int O1;
    public static final int O2;
    public static final int O4;
    public static final int O5;
    public static final int O6;
    public static final int P;
    public static final int P0;
    public static final int P1;
    public static final int P2;
    public static final int P3;
    public static final int P5;
    public static final int P6;
    public static final int Q0;
    public static final int Q1;
    public static final int Q2;
    public static final int Q3;
    public static final int Q5;
    public static final int Q6;
    public static final int R0;
    public static final int R1;
    public static final int R2;
    public static final int R3;
    public static final int R5;
    public static final int R6;
    public static final int S0;
    public static final int S1;
    public static final int S2;
    public static final int S5;
    public static final int S6;
    public static final int T0;
    public static final int T1;
    public static final int T2;
    public static final int T3;
    public static final int T4;
    public static final int T5;
    public static final int T6;
    public static final int U;
    public static final int U0;
    public static final int U1;
    public static final int U2;
    public static final int U3;
    public static final int U4;
    public static final int U5;
    public static final int U6;
    public static final int V;
    public static final int V0;
    public static final int V1;
    public static final int V2;
    public static final int V3;
    public static final int V4;
    public static final int V5;
    public static final int V6;
    public static final int W;
    public static final int W0;
    public static final int W1;
    public static final int W2;
    public static final int W4;
    public static final int W5;
    public static final int W6;
    public static final int X;
    public static final int X0;
    public static final int X1;
    public static final int X2;
    public static final int X4;
    public static final int X5;
    public static final int X6;
    public static final int Y;
    public static final int Y0;
    public static final int Y1;
    public static final int Y2;
    public static final int Y3;
    public static final int Y4;
    public static final int Y5;
    public static final int Y6;
    public static final int Z;
    public static final int Z0;
    public static final int Z1;
    public static final int Z2;
    public static final int Z3;
    public static final int Z4;
    public static final int Z6;
    public static final int a0;
    public static final int a1;
    public static final int a2;
    public static final int a3;
    public static final int a4;
    public static final int a5;
    public static final int a6;
    public static final int a7;
    public static final int b0;
    public static final int b1;
    public static final int b2;
    public static final int b3;
    public static final int b4;
    public static final int b7;
    public static final int c0;
    public static final int c1;
    public static final int c2;
    public static final int c3;
    public static final int c4;
    public static final int c6;
    public static final int c7;
    public static final int d0;
    public static final int d1;
    public static final int d3;
    public static final int d6;
    public static final int d7;
    public static final int e0;
    public static final int e1;
    public static final int e2;
    public static final int e6;
    public static final int e7;
    public static final int f0;
    public static final int f1;
    public static final int f3;
    public static final int f6;
    public static final int f7;
    public static final int g0;
    public static final int g2;
    public static final int g3;
    public static final int g6;
    public static final int g7;
    public static final int h0;
    public static final int h1;
    public static final int h2;
    public static final int h3;
    public static final int h6;
    public static final int h7;
    public static final int i0;
    public static final int i1;
    public static final int i5;
    public static final int i6;
    public static final int i7;
    public static final int j0;
    public static final int j1;
    public static final int j3;
    public static final int j6;
    public static final int j7;
    public static final int k0;
    public static final int k1;
    public static final int k3;
    public static final int k6;
    public static final int k7;
    public static final int l;
    public static final int l0;
    public static final int l1;
    public static final int l2;
    public static final int l3;
    public static final int l5;
    public static final int l6;
    public static final int l7;
    public static final int m;
    public static final int m0;
    public static final int m1;
    public static final int m2;
    public static final int m3;
    public static final int m5;
    public static final int m6;
    public static final int m7;
    public static final int n;
    public static final int n0;
    public static final int n1;
    public static final int n2;
    public static final int n3;
    public static final int n5;
    public static final int n6;
    public static final int n7;
    public static final int o;
    public static final int o0;
    public static final int o3;
    public static final int o5;
    public static final int o6;
    public static final int o7;
    public static final int p;
    public static final int p3;
    public static final int p5;
    public static final int p6;
    public static final int q;
    public static final int q1;
    public static final int q3;
    public static final int q5;
    public static final int q6;
    public static final int q7;
    public static final int r;
    public static final int r1;
    public static final int r5;
    public static final int r6;
    public static final int r7;
    public static final int s;
    public static final int s0;
    public static final int s3;
    public static final int s5;
    public static final int s6;
    public static final int s7;
    public static final int t0;
    public static final int t1;
    public static final int t3;
    public static final int t5;
    public static final int t6;
    public static final int u0;
    public static final int u1;
    public static final int u3;
    public static final int u5;
    public static final int u6;
    public static final int v;
    public static final int v0;
    public static final int v1;
    public static final int v3;
    public static final int v5;
    public static final int v6;
    public static final int w;
    public static final int w0;
    public static final int w3;
    public static final int w4;
    public static final int w5;
    public static final int w6;
    public static final int x;
    public static final int x0;
    public static final int x3;
    public static final int x5;
    public static final int x6;
    public static final int y0;
    public static final int y3;
    public static final int y5;
    public static final int y6;
    public static final int z0;
    public static final int z3;
    public static final int z5;
    public static final int z6;
    /**
     * Id arrays, each built once in the static block and holding only positive ints, except d,
     * which is empty. Final fixes only the field's reference, not the elements, so every reader
     * shares the same array object. Writing an element changes it for all callers, so code that
     * needs a modified list should work on its own copy.
     */
    public static final int[] a;
    public static final int[] b;
    public static final int[] c;
    public static final int[] d;
    public static final int[] e;
    public static final int[] f;
    public static final int[] g;
    public static final int[] h;
    public static final int[] i;
    public static final int[] j;
    public static final int[] k;
    public static final int[] t;
    public static final int[] u;
    public static final int[] y;
    public static final int[] z;
    /**
     * A, B, C, D, Q, R, S and T are arrays, while the other single capitals E through P and U
     * through Z are ints. Java names are case- and digit-sensitive, so A and A0 are unrelated
     * fields of different types, and e (array) and E (int) are unrelated too. Check the declared
     * type rather than inferring it from the letter.
     */
    public static final int[] A;
    public static final int[] B;
    public static final int[] C;
    public static final int[] D;
    public static final int[] Q;
    public static final int[] R;
    public static final int[] S;
    public static final int[] T;
    public static final int[] p0;
    public static final int[] q0;
    public static final int[] r0;
    public static final int[] g1;
    public static final int[] o1;
    public static final int[] p1;
    public static final int[] s1;
    public static final int[] w1;
    public static final int[] x1;
    public static final int[] y1;
    public static final int[] z1;
    public static final int[] A1;
    public static final int[] B1;
    public static final int[] C1;
    public static final int[] D1;
    public static final int[] E1;
    public static final int[] F1;
    public static final int[] G1;
    public static final int[] H1;
    public static final int[] I1;
    public static final int[] J1;
    public static final int[] K1;
    public static final int[] N1;
    public static final int[] d2;
    public static final int[] f2;
    public static final int[] i2;
    public static final int[] j2;
    public static final int[] k2;
    public static final int[] o2;
    public static final int[] p2;
    public static final int[] q2;
    public static final int[] r2;
    public static final int[] s2;
    public static final int[] t2;
    public static final int[] u2;
    public static final int[] v2;
    public static final int[] w2;
    public static final int[] x2;
    public static final int[] y2;
    public static final int[] z2;
    public static final int[] A2;
    public static final int[] B2;
    public static final int[] C2;
    public static final int[] D2;
    public static final int[] E2;
    public static final int[] F2;
    public static final int[] G2;
    public static final int[] K2;
    public static final int[] e3;
    public static final int[] i3;
    public static final int[] r3;
    public static final int[] C3;
    public static final int[] D3;
    public static final int[] H3;
    public static final int[] I3;
    public static final int[] L3;
    public static final int[] O3;
    public static final int[] S3;
    public static final int[] W3;
    public static final int[] X3;
    public static final int[] d4;
    public static final int[] e4;
    public static final int[] f4;
    public static final int[] g4;
    public static final int[] h4;
    public static final int[] i4;
    public static final int[] j4;
    public static final int[] k4;
    public static final int[] l4;
    public static final int[] m4;
    public static final int[] n4;
    public static final int[] o4;
    public static final int[] p4;
    public static final int[] q4;
    public static final int[] r4;
    public static final int[] s4;
    public static final int[] t4;
    public static final int[] u4;
    public static final int[] v4;
    public static final int[] x4;
    public static final int[] y4;
    public static final int[] z4;
    public static final int[] A4;
    public static final int[] B4;
    public static final int[] D4;
    public static final int[] E4;
    public static final int[] P4;
    public static final int[] Q4;
    public static final int[] R4;
    public static final int[] S4;
    public static final int[] b5;
    public static final int[] c5;
    public static final int[] d5;
    public static final int[] e5;
    public static final int[] f5;
    public static final int[] g5;
    public static final int[] h5;
    public static final int[] j5;
    public static final int[] k5;
    public static final int[] L5;
    public static final int[] Z5;
    public static final int[] b6;
    public static final int[] p7;
    public static final int[] t7;
    public static final int[] u7;
    public static final int[] v7;
    public static final int[] w7;
    public static final int[] x7;
    public static final int[] y7;
    public static final int[] z7;
    public static final int[] A7;
    public static final int[] B7;

    static {
        // None of these assignments is computed from another, so their order in this block has no
        // effect on the result. Java does require that each blank final declared above is assigned
        // exactly once before the block ends; omitting one or assigning one twice is a compile
        // error. The block runs once, during class initialization, which the first read of any
        // field here sets off.
        A0 = 9;
        A3 = 8;
        A5 = 15;
        A6 = 24;
        B0 = 10;
        B3 = 9;
        B5 = 16;
        B6 = 25;
        C0 = 11;
        C4 = 0;
        C5 = 17;
        C6 = 26;
        D0 = 12;
        D5 = 18;
        D6 = 27;
        E = 0;
        E0 = 13;
        E3 = 0;
        E5 = 19;
        E6 = 28;
        F = 1;
        F0 = 14;
        F3 = 1;
        F4 = 0;
        F5 = 20;
        F6 = 29;
        G = 2;
        G0 = 15;
        G3 = 2;
        G4 = 1;
        G5 = 21;
        G6 = 30;
        H = 3;
        H0 = 16;
        H2 = 0;
        H4 = 2;
        H5 = 22;
        H6 = 31;
        I = 4;
        I0 = 17;
        I2 = 1;
        I4 = 3;
        I5 = 23;
        I6 = 32;
        J = 5;
        J0 = 18;
        J2 = 2;
        J3 = 0;
        J4 = 4;
        J5 = 24;
        J6 = 33;
        K = 6;
        K0 = 19;
        K3 = 1;
        K4 = 5;
        K5 = 25;
        K6 = 34;
        L = 7;
        L0 = 20;
        L1 = 0;
        L2 = 0;
        L4 = 6;
        L6 = 35;
        M = 8;
        M0 = 21;
        M1 = 1;
        M2 = 1;
        M3 = 0;
        M4 = 7;
        M5 = 0;
        M6 = 36;
        N = 9;
        N0 = 22;
        N2 = 2;
        N3 = 1;
        N4 = 8;
        N5 = 1;
        N6 = 37;
        O = 10;
        O0 = 23;
        O1 = 0;
        O2 = 3;
        O4 = 9;
        O5 = 2;
        O6 = 38;
        P = 11;
        P0 = 24;
        P1 = 1;
        P2 = 4;
        P3 = 0;
        P5 = 3;
        P6 = 39;
        Q0 = 25;
        Q1 = 2;
        Q2 = 5;
        Q3 = 1;
        Q5 = 4;
        Q6 = 40;
        R0 = 26;
        R1 = 3;
        R2 = 6;
        R3 = 2;
        R5 = 5;
        R6 = 41;
        S0 = 27;
        S1 = 4;
        S2 = 7;
        S5 = 6;
        S6 = 42;
        T0 = 28;
        T1 = 5;
        T2 = 8;
        T3 = 0;
        T4 = 0;
        T5 = 7;
        T6 = 43;
        U = 0;
        U0 = 29;
        U1 = 6;
        U2 = 9;
        U3 = 1;
        U4 = 1;
        U5 = 8;
        U6 = 44;
        V = 1;
        V0 = 30;
        V1 = 7;
        V2 = 10;
        V3 = 2;
        V4 = 2;
        V5 = 9;
        V6 = 45;
        W = 2;
        W0 = 31;
        W1 = 8;
        W2 = 11;
        W4 = 3;
        W5 = 10;
        W6 = 46;
        X = 3;
        X0 = 32;
        X1 = 9;
        X2 = 12;
        X4 = 4;
        // X5 jumps from W5 = 10 to 12, and Y5 is 14, so the M5 … Y5 run (M5 = 0 up to W5 = 10)
        // leaves out 11 and 13. A5 = 15 then continues upward. A value in this family cannot be
        // worked out from its letter, so read it from here.
        X5 = 12;
        X6 = 47;
        Y = 4;
        Y0 = 33;
        Y1 = 10;
        Y2 = 13;
        Y3 = 0;
        Y4 = 5;
        Y5 = 14;
        Y6 = 48;
        Z = 5;
        Z0 = 34;
        Z1 = 11;
        Z2 = 14;
        Z3 = 1;
        Z4 = 6;
        Z6 = 49;
        a0 = 6;
        a1 = 35;
        a2 = 12;
        a3 = 15;
        a4 = 2;
        a5 = 7;
        a6 = 0;
        a7 = 50;
        b0 = 7;
        b1 = 36;
        b2 = 15;
        b3 = 16;
        b4 = 3;
        b7 = 51;
        c0 = 8;
        c1 = 37;
        c2 = 16;
        c3 = 19;
        c4 = 4;
        c6 = 0;
        c7 = 52;
        d0 = 9;
        // d1 is 39 while c1 is 37, so the A0 … f1 run (A0 = 9 up to Z0 = 34, then a1 = 35 onward)
        // leaves out 38. Counting letters from A0 would give 38 for d1 and land on the wrong slot.
        d1 = 39;
        d3 = 20;
        d6 = 1;
        d7 = 53;
        e0 = 10;
        e1 = 40;
        e2 = 0;
        e6 = 2;
        e7 = 54;
        f0 = 11;
        f1 = 41;
        f3 = 0;
        f6 = 3;
        f7 = 55;
        g0 = 12;
        g2 = 0;
        g3 = 1;
        g6 = 4;
        g7 = 56;
        h0 = 13;
        h1 = 0;
        h2 = 1;
        h3 = 2;
        h6 = 5;
        // h7 is 59 while g7 is 56, so the A6 … o7 run (A6 = 24 through Z6 = 49, a7 = 50 onward)
        // leaves out 57 and 58. i7 through o7 then continue from 60 to 66, which is the largest
        // index value in the class.
        h7 = 59;
        i0 = 14;
        i1 = 1;
        i5 = 0;
        i6 = 6;
        i7 = 60;
        j0 = 15;
        j1 = 2;
        j3 = 1;
        j6 = 7;
        j7 = 61;
        k0 = 16;
        k1 = 3;
        k3 = 2;
        k6 = 8;
        k7 = 62;
        l = 0;
        l0 = 17;
        l1 = 4;
        l2 = 0;
        l3 = 3;
        l5 = 0;
        l6 = 9;
        l7 = 63;
        m = 1;
        m0 = 18;
        m1 = 5;
        m2 = 1;
        m3 = 4;
        m5 = 1;
        m6 = 10;
        m7 = 64;
        n = 2;
        n0 = 19;
        n1 = 6;
        n2 = 2;
        n3 = 6;
        n5 = 2;
        n6 = 11;
        n7 = 65;
        o = 3;
        o0 = 20;
        o3 = 7;
        o5 = 3;
        o6 = 12;
        o7 = 66;
        p = 4;
        p3 = 8;
        p5 = 4;
        p6 = 13;
        q = 5;
        q1 = 0;
        q3 = 9;
        q5 = 5;
        q6 = 14;
        // q7, r7 and s7 are ints 0, 1 and 2, even though neighbouring names such as p7 and t7
        // through B7 are arrays. Name order gives no hint of a field's type.
        q7 = 0;
        r = 6;
        r1 = 1;
        r5 = 6;
        r6 = 15;
        r7 = 1;
        s = 7;
        s0 = 0;
        s3 = 0;
        s5 = 7;
        s6 = 16;
        s7 = 2;
        t0 = 1;
        t1 = 0;
        t3 = 1;
        t5 = 8;
        t6 = 17;
        u0 = 3;
        u1 = 1;
        u3 = 2;
        u5 = 9;
        u6 = 18;
        v = 0;
        v0 = 4;
        v1 = 2;
        v3 = 3;
        v5 = 10;
        v6 = 19;
        w = 1;
        w0 = 5;
        w3 = 4;
        w4 = 0;
        w5 = 11;
        w6 = 20;
        x = 2;
        x0 = 6;
        x3 = 5;
        x5 = 12;
        x6 = 21;
        y0 = 7;
        y3 = 6;
        y5 = 13;
        y6 = 22;
        z0 = 8;
        z3 = 7;
        z5 = 14;
        z6 = 23;
        // 29 entries, so valid positions are 0 through 28 (a[28] = 2130969557). The values are
        // listed in ascending numeric order. Several entries recur in other arrays: 2130968915 at
        // a[12] also appears in k, R, I1, J1, N1, K2, n4, p4 and S4.
        a = new int[]{2130968639, 2130968646, 2130968647, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828,
                2130968829, 2130968867, 2130968883, 2130968884, 2130968915, 2130969018, 2130969025, 2130969031,
                2130969032, 2130969036, 2130969049, 2130969070, 2130969185, 2130969279, 2130969325, 2130969333,
                2130969334, 2130969427, 2130969431, 2130969544, 2130969557};
        // Single-element array, so 0 is its only valid position. The same value, 16842931, also
        // starts F1, B2 and p4, but each of those is a separate array object holding its own copy.
        b = new int[]{16842931};
        // Also a single-element array; c[0] = 16843071, and any index other than 0 throws
        // ArrayIndexOutOfBoundsException.
        c = new int[]{16843071};
        // Empty array of length 0. A loop over it does nothing, but any indexed read, even d[0],
        // throws ArrayIndexOutOfBoundsException, so callers must check the length before indexing.
        d = new int[0];
        // Shares its first two entries with a (e[0] = a[0] = 2130968639, e[1] = a[1] = 2130968646)
        // but then differs. e[2] = 2130968763 does not occur in a, e[3] = a[13] and e[5] = a[28].
        // Equal positions in the two arrays therefore do not hold equal values past index 1.
        e = new int[]{2130968639, 2130968646, 2130968763, 2130969018, 2130969431, 2130969557};
        f = new int[]{2130968937, 2130969055};
        g = new int[]{16842994, 2130968697, 2130968698, 2130969174, 2130969175, 2130969275, 2130969384, 2130969388};
        // Same six values in the same order as d5, but h and d5 are two distinct array objects. h
        // == d5 and h.equals(d5) are both false; only java.util.Arrays.equals(h, d5) returns true.
        h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        i = new int[]{16842960, 16843161};
        // j[0] = 16843161 is the same value as i[1] and as the single entry of e5. The value sits
        // at a different position in each array, so one index constant cannot serve for all three.
        j = new int[]{16843161, 16843849, 16843850, 16843851};
        k = new int[]{16842964, 16843919, 16844096, 2130968915, 2130968938, 2130969164, 2130969165, 2130969417};
        t = new int[]{2130969411, 2130969412, 2130969414, 2130969415};
        u = new int[]{2130969161, 2130969162, 2130969163};
        y = new int[]{16843033, 2130969402, 2130969542, 2130969543};
        z = new int[]{16843074, 2130969538, 2130969539, 2130969540};
        A = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        B = new int[]{16842804, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968896, 2130968897,
                2130968898, 2130968899, 2130968901, 2130968902, 2130968903, 2130968904, 2130968919, 2130968967,
                2130968998, 2130969007, 2130969096, 2130969167, 2130969473, 2130969522};
        // The longest array in the class, with 127 entries, so positions run from 0 to 126. It
        // opens with two smaller values (16842839, 16842926) before the 2130968576 … run, and that
        // run is not contiguous: 2130968589 is absent between 2130968588 and 2130968590.
        C = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
                2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
                2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
                2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
                2130968607, 2130968608, 2130968612, 2130968616, 2130968617, 2130968618, 2130968619, 2130968632,
                2130968672, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968700, 2130968701,
                2130968717, 2130968727, 2130968776, 2130968777, 2130968778, 2130968780, 2130968781, 2130968782,
                2130968783, 2130968800, 2130968802, 2130968813, 2130968839, 2130968880, 2130968881, 2130968882,
                2130968886, 2130968891, 2130968908, 2130968909, 2130968912, 2130968913, 2130968914, 2130969031,
                2130969047, 2130969170, 2130969171, 2130969172, 2130969173, 2130969176, 2130969177, 2130969178,
                2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969303, 2130969304,
                2130969305, 2130969324, 2130969326, 2130969338, 2130969340, 2130969341, 2130969342, 2130969365,
                2130969366, 2130969367, 2130969368, 2130969399, 2130969400, 2130969438, 2130969496, 2130969498,
                2130969499, 2130969500, 2130969502, 2130969503, 2130969504, 2130969505, 2130969511, 2130969512,
                2130969559, 2130969560, 2130969562, 2130969563, 2130969593, 2130969602, 2130969603, 2130969604,
                2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611};
        D = new int[]{2130968640, 2130968650, 2130968651, 2130968653, 2130968654, 2130968655, 2130969033, 2130969034,
                2130969233, 2130969285, 2130969591, 2130969592};
        Q = new int[]{16843065, 2130969023, 2130969050, 2130969243, 2130969377, 2130969379, 2130969571, 2130969574,
                2130969576};
        R = new int[]{2130968648, 2130968915, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130969026,
                2130969278, 2130969296, 2130969298, 2130969299};
        S = new int[]{16843072, 2130969064};
        // 22 entries (positions 0 to 21). Its tail from position 13 to 19 matches t2 exactly, so
        // t2[i] == T[i + 13] for i = 0 … 6; for example, t2[0] = T[13] = 2130969190. Its last two
        // entries equal the pair held in L3.
        T = new int[]{16843039, 16843040, 16843840, 2130968648, 2130968662, 2130968663, 2130968664, 2130968665,
                2130968666, 2130968668, 2130968669, 2130968670, 2130969013, 2130969190, 2130969191, 2130969192,
                2130969296, 2130969298, 2130969299, 2130969302, 2130969371, 2130969374};
        p0 = new int[]{2130968620};
        q0 = new int[]{16843071, 16843072, 2130968704, 2130968705, 2130968706, 2130968708, 2130968709, 2130968710,
                2130968830, 2130968831, 2130968833, 2130968834, 2130968836};
        r0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968720, 2130968721,
                2130968725, 2130968726, 2130968728, 2130968729, 2130968730, 2130968732, 2130968733, 2130968734,
                2130968735, 2130968736, 2130968737, 2130968738, 2130968743, 2130968744, 2130968745, 2130968747,
                2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968929,
                2130969024, 2130969037, 2130969041, 2130969349, 2130969371, 2130969374, 2130969381, 2130969513,
                2130969523};
        g1 = new int[]{2130968719, 2130968739, 2130968740, 2130968741, 2130969369, 2130969389, 2130969390};
        o1 = new int[]{2130969051, 2130969053, 2130969054};
        p1 = new int[]{2130968752, 2130968755};
        s1 = new int[]{2130968753, 2130969221, 2130969370};
        w1 = new int[]{2130968767, 2130968768, 2130968769, 2130968837, 2130968940, 2130968941, 2130968942, 2130968943,
                2130968944, 2130968945, 2130968946, 2130968947, 2130968954, 2130969009, 2130969236, 2130969360,
                2130969362, 2130969418, 2130969544, 2130969546, 2130969547, 2130969554, 2130969558};
        x1 = new int[]{2130969105, 2130969106};
        y1 = new int[]{16843173, 16843551, 16844359, 2130968621, 2130969092};
        z1 = new int[]{16843015, 2130968695, 2130968702, 2130968703};
        A1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968657,
                2130968658, 2130968659, 2130968713, 2130968820, 2130968895, 2130968978, 2130968979, 2130968980,
                2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
                2130968989, 2130968990, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969107,
                2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115,
                2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
                2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
                2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
                2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
                2130969148, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
                2130969157, 2130969269, 2130969270, 2130969311, 2130969318, 2130969580, 2130969582, 2130969594};
        // Overlaps heavily with A1 and D1 but has its own prefix (16842965 … 16842969 after
        // 16842948) and ends with 2130969160, a value that A1 and D1 lack. Positions past index 0
        // do not line up with either.
        B1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
                16843071, 16843072, 16843699, 16843700, 16843840, 2130968657, 2130968658, 2130968659, 2130968713,
                2130968817, 2130968820, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983,
                2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968992,
                2130968993, 2130968994, 2130968995, 2130968996, 2130969099, 2130969107, 2130969108, 2130969109,
                2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117,
                2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
                2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
                2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
                2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150,
                2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969160};
        C1 = new int[]{2130968822, 2130969322};
        // Identical to A1 for positions 0 to 12. D1 then inserts 16843189 and 16843190, so D1[13]
        // = 16843189 while A1[13] = 16843551. It also adds 2130968879 and lacks A1's last value,
        // 2130969594, so an index tuned for A1 is off by up to two when used with D1.
        D1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968624, 2130968657, 2130968658, 2130968659, 2130968713, 2130968820, 2130968879, 2130968895,
                2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
                2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968992, 2130968993, 2130968994,
                2130968995, 2130968996, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112,
                2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120,
                2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128,
                2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
                2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
                2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157, 2130969269, 2130969270, 2130969311, 2130969318,
                2130969580, 2130969582};
        E1 = new int[]{2130969091, 2130969416};
        F1 = new int[]{16842931, 2130969102, 2130969103, 2130969104, 2130969149, 2130969158, 2130969159};
        G1 = new int[]{2130968631, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968868,
                2130968869};
        H1 = new int[]{2130968629, 2130968630, 2130968656, 2130968775, 2130968900, 2130969012, 2130969398, 2130969526};
        // Single entry, 2130968915, the value that recurs in a, k, R, J1, N1, K2, n4, p4 and S4.
        // It is found at I1[0] here but at a different position in each of those arrays.
        I1 = new int[]{2130968915};
        J1 = new int[]{2130968766, 2130968915, 2130968948, 2130969024, 2130969381, 2130969385};
        K1 = new int[]{2130968660, 2130968661};
        N1 = new int[]{16842766, 2130968648, 2130968649, 2130968671, 2130968915, 2130968929, 2130968960, 2130968961,
                2130969024, 2130969035, 2130969235, 2130969332, 2130969349, 2130969371, 2130969374, 2130969381,
                2130969588};
        // Single entry; d2[0] = 2130968660, which is also K1[0], while K1 adds one more value,
        // 2130968661, at position 1.
        d2 = new int[]{2130968660};
        f2 = new int[]{2130969081, 2130969168};
        i2 = new int[]{2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005};
        j2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968997, 2130969006, 2130969007, 2130969008,
                2130969587};
        k2 = new int[]{16843017, 16843264, 2130969010};
        // p2 is o2 with the middle value removed. So o2[1] = 16842960 but p2[1] = 16842961, and an
        // index into o2 can pick a different value, or fall off the end, when applied to p2.
        o2 = new int[]{16842755, 16842960, 16842961};
        p2 = new int[]{16842755, 16842961};
        q2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        r2 = new int[]{16843173, 16844052};
        s2 = new int[]{2130968623, 2130968689, 2130968838, 2130968858, 2130969294, 2130969350, 2130969351, 2130969352,
                2130969596};
        t2 = new int[]{2130969190, 2130969191, 2130969192, 2130969296, 2130969298, 2130969299, 2130969302};
        // 18 entries. Positions 1 to 11 match v7 exactly (v7[i] == u2[i + 1]; for example, v7[0] =
        // u2[1] = 16843552). v2 and x2 drop 16843552 and 16843553, so u2[1] = 16843552 while v2[1]
        // = 16843554.
        u2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968860, 2130969011, 2130969269, 2130969271, 2130969580, 2130969582};
        // Same length as x2 (20) and identical for positions 0 to 15. The last four are shifted by
        // one: v2[16] = 2130969598 while x2[16] = 2130969597, and v2 ends with 2130969601, which
        // x2 lacks.
        v2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968860, 2130969011, 2130969269, 2130969271, 2130969580, 2130969582, 2130969598,
                2130969599, 2130969600, 2130969601};
        w2 = new int[]{2130968860, 2130968895, 2130969011, 2130969089, 2130969271, 2130969311, 2130969313, 2130969314,
                2130969315, 2130969316, 2130969391, 2130969580};
        x2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968860, 2130969011, 2130969269, 2130969271, 2130969580, 2130969582, 2130969597,
                2130969598, 2130969599, 2130969600};
        y2 = new int[]{2130969011, 2130969271, 2130969272, 2130969273, 2130969287, 2130969289, 2130969290, 2130969584,
                2130969585, 2130969586};
        z2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968657, 2130968658, 2130968659, 2130968713, 2130968820, 2130969107, 2130969108, 2130969109,
                2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117,
                2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
                2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
                2130969134, 2130969135, 2130969136, 2130969137, 2130969139, 2130969140, 2130969141, 2130969142,
                2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969234, 2130969238,
                2130969242, 2130969247};
        A2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968884, 2130968889, 2130969239, 2130969380};
        B2 = new int[]{16842931, 16842996, 16842997, 16843137};
        C2 = new int[]{2130969048, 2130969052};
        D2 = new int[]{16843436, 16843437};
        E2 = new int[]{2130968641, 2130968642, 2130968643, 2130968644};
        F2 = new int[]{2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198};
        G2 = new int[]{16843296, 2130969386, 2130969387};
        K2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968648, 2130968649, 2130968846,
                2130968915, 2130969036, 2130969038, 2130969039, 2130969040, 2130969042, 2130969043, 2130969349,
                2130969371, 2130969374, 2130969419, 2130969420};
        e3 = new int[]{2130968718, 2130969369, 2130969390};
        i3 = new int[]{16843277, 2130968870, 2130968871, 2130968872, 2130968873, 2130969284, 2130969339, 2130969612,
                2130969613, 2130969614};
        r3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969062, 2130969074, 2130969075, 2130969082,
                2130969083, 2130969087};
        C3 = new int[]{16843237, 2130968707, 2130968720, 2130968722, 2130968723, 2130968724, 2130968725, 2130969349,
                2130969371, 2130969374, 2130969413, 2130969419, 2130969420};
        // D3 holds three values, I3 is D3 without its middle entry 2130968712, and h5 holds only
        // the last one. 2130969589 is at D3[2], I3[1] and h5[0], which shows that a shared value
        // gives no shared index.
        D3 = new int[]{2130968702, 2130968712, 2130969589};
        H3 = new int[]{2130968885, 2130968887, 2130968888, 2130968890, 2130969097};
        I3 = new int[]{2130968702, 2130969589};
        // This pair, 2130969371 and 2130969374, also appears side by side inside T, r0, N1, K2,
        // C3, P4, p4 and b6. It is at a different position in each, for example T[20] and T[21].
        L3 = new int[]{2130969371, 2130969374};
        // O3 and S3 both have length 3 and share their last two values. They differ only at
        // position 0 (16843958 against 16842804), so the same index 1 or 2 reads the same value
        // from either array, but index 0 does not.
        O3 = new int[]{16843958, 16844159, 2130969167};
        S3 = new int[]{16842804, 16844159, 2130969167};
        W3 = new int[]{2130968754, 2130969090};
        X3 = new int[]{2130969186, 2130969188, 2130969278, 2130969428, 2130969545};
        d4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        e4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968622, 2130968823,
                2130969042, 2130969043, 2130969286, 2130969378, 2130969565};
        f4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969331, 2130969421};
        g4 = new int[]{2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253};
        h4 = new int[]{2130968624, 2130968895, 2130969268, 2130969270, 2130969311, 2130969580};
        i4 = new int[]{2130969288, 2130969291};
        j4 = new int[]{2130968627, 2130968859, 2130969099, 2130969254, 2130969269, 2130969382};
        k4 = new int[]{2130968874, 2130969100};
        l4 = new int[]{2130969470, 2130969471, 2130969472};
        m4 = new int[]{16843093, 16843097, 16843173, 2130969189, 2130969371};
        n4 = new int[]{2130968648, 2130968915, 2130969060, 2130969061, 2130969066, 2130969067, 2130969071, 2130969072,
                2130969073, 2130969085, 2130969086, 2130969087, 2130969095, 2130969240};
        o4 = new int[]{2130969017, 2130969069, 2130969241, 2130969296, 2130969302};
        p4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968674, 2130968887, 2130968888, 2130968906,
                2130968915, 2130969017, 2130969061, 2130969063, 2130969065, 2130969066, 2130969067, 2130969068,
                2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080,
                2130969084, 2130969087, 2130969088, 2130969240, 2130969371, 2130969374, 2130969422, 2130969423,
                2130969424, 2130969425, 2130969566};
        q4 = new int[]{2130968751, 2130969469};
        r4 = new int[]{2130968892, 2130968893, 2130968894, 2130969166, 2130969230, 2130969237, 2130969274, 2130969282,
                2130969292, 2130969567, 2130969568, 2130969569};
        s4 = new int[]{16843126, 16843465, 2130969293};
        t4 = new int[]{2130969410};
        u4 = new int[]{16842972, 16843551, 2130969138, 2130969269, 2130969594};
        v4 = new int[]{2130969221};
        x4 = new int[]{2130969244, 2130969590};
        y4 = new int[]{2130969295, 2130969301};
        z4 = new int[]{16842948, 16842987, 16842993, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966,
                2130969101, 2130969348, 2130969397, 2130969403};
        A4 = new int[]{2130969056};
        B4 = new int[]{2130968667};
        D4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968756, 2130968816, 2130968875, 2130969014,
                2130969044, 2130969098, 2130969335, 2130969336, 2130969363, 2130969364, 2130969426, 2130969435,
                2130969595};
        E4 = new int[]{2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968847, 2130968848, 2130968849,
                2130968850, 2130968851};
        P4 = new int[]{2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130969371,
                2130969374, 2130969419, 2130969420};
        Q4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969015, 2130969016, 2130969093, 2130969094,
                2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969535, 2130969536, 2130969537,
                2130969541, 2130969571, 2130969572, 2130969573, 2130969575};
        R4 = new int[]{2130969394, 2130969395, 2130969396};
        S4 = new int[]{16843039, 2130968610, 2130968625, 2130968645, 2130968648, 2130968649, 2130968915, 2130969231};
        b5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969325};
        c5 = new int[]{16842960, 2130968821};
        d5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        e5 = new int[]{16843161};
        f5 = new int[]{2130968876};
        g5 = new int[]{16843044, 16843045, 16843074, 2130969383, 2130969401, 2130969436, 2130969437, 2130969439,
                2130969532, 2130969533, 2130969534, 2130969570, 2130969577, 2130969578};
        h5 = new int[]{2130969589};
        j5 = new int[]{16842754, 16842994, 16843087};
        // 26 entries. The first 22 are consecutive, 2130969440 through 2130969461, so k5[i] ==
        // 2130969440 + i only for i from 0 to 21. After that the series skips: k5[22] =
        // 2130969463, k5[23] = 2130969465, then 2130969466 and 2130969467.
        k5 = new int[]{2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447,
                2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455,
                2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969463, 2130969465,
                2130969466, 2130969467};
        L5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130968998, 2130969007, 2130969473, 2130969522};
        Z5 = new int[]{2130969517};
        // 67 entries, positions 0 through 66, listed in ascending numeric order. The first seven
        // are smaller values below 16843100; the remaining 60 start at 2130968678.
        b6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968678, 2130968679,
                2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687,
                2130968688, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968921,
                2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968930, 2130968931, 2130968932,
                2130968933, 2130968934, 2130968935, 2130968936, 2130968939, 2130969019, 2130969020, 2130969021,
                2130969022, 2130969027, 2130969028, 2130969029, 2130969030, 2130969306, 2130969307, 2130969308,
                2130969309, 2130969310, 2130969319, 2130969320, 2130969321, 2130969328, 2130969329, 2130969330,
                2130969371, 2130969374, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969432,
                2130969433, 2130969434};
        p7 = new int[]{16842804, 2130968927, 2130968928};
        t7 = new int[]{16842927, 16843072, 2130968696, 2130968764, 2130968765, 2130968824, 2130968825, 2130968826,
                2130968827, 2130968828, 2130968829, 2130969185, 2130969187, 2130969232, 2130969240, 2130969276,
                2130969277, 2130969325, 2130969427, 2130969429, 2130969430, 2130969544, 2130969548, 2130969549,
                2130969550, 2130969551, 2130969552, 2130969553, 2130969555, 2130969556};
        u7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968648};
        // 11 entries, equal element by element to u2[1] through u2[11]. If either array is edited,
        // the other does not change with it because they are separate objects.
        v7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840};
        w7 = new int[]{16842960, 2130968638, 2130968818, 2130968819, 2130968910, 2130969100, 2130969266, 2130969311,
                2130969404, 2130969579, 2130969581};
        x7 = new int[]{2130968821, 2130969344, 2130969345, 2130969346, 2130969347};
        y7 = new int[]{16842752, 16842970, 2130969297, 2130969300, 2130969524};
        z7 = new int[]{16842964, 2130968648, 2130968649};
        // Single entry, 16842948, which is also position 0 of A1, B1, D1, z2 and z4, and position
        // 1 of A2.
        A7 = new int[]{16842948};
        // Last array assigned, with three ascending entries. Once this line runs the static block
        // ends, and class initialization is complete only after every field above has been
        // assigned.
        B7 = new int[]{16842960, 16842994, 16842995};
    }
}
