// Stand-in for the licensed face engine SDK: the plain pixel math behind FaceEngine (no Android classes).
package com.arcsoft.face;

/**
 * A "face" is the bounding box of what differs from the frame's background (the median colour of
 * the frame's border); its feature is a GRID x GRID map of mean luminance inside that box (see
 * feature); similarity is the cosine of two features, below 0 taken as 0.
 */
public final class FacePixels {
    static final int GRID = 16;
    /** Colour distance (|dY| + |dU| + |dV|) from the background above which a pixel is foreground. */
    private static final int DIFF = 48;
    private static final int MIN_SIZE = 2 * GRID;

    private FacePixels() {
    }

    /** ARGB pixels (width and height even) to an NV21 frame (BT.601: Y plane, then V/U pairs per 2x2 block). */
    public static byte[] argbToNv21(int[] argb, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                nv21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    nv21[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    /** The face box {left, top, right, bottom} (right/bottom exclusive), or null when there is none. */
    static int[] detect(byte[] nv21, int width, int height) {
        int[] yHist = new int[256], vHist = new int[256], uHist = new int[256];
        for (int x = 0; x < width; x++) {
            addBorder(nv21, width, height, x, 0, yHist, vHist, uHist);
            addBorder(nv21, width, height, x, height - 1, yHist, vHist, uHist);
        }
        for (int y = 1; y < height - 1; y++) {
            addBorder(nv21, width, height, 0, y, yHist, vHist, uHist);
            addBorder(nv21, width, height, width - 1, y, yHist, vHist, uHist);
        }
        int n = 2 * width + 2 * (height - 2);
        int bgY = median(yHist, n), bgV = median(vHist, n), bgU = median(uHist, n);
        int[] rows = new int[height], cols = new int[width];
        for (int y = 0; y < height; y++) {
            int uvRow = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int i = uvRow + (x & ~1);
                int d = Math.abs((nv21[y * width + x] & 0xff) - bgY)
                        + Math.abs((nv21[i] & 0xff) - bgV) + Math.abs((nv21[i + 1] & 0xff) - bgU);
                if (d > DIFF) {
                    rows[y]++;
                    cols[x]++;
                }
            }
        }
        // a row/column belongs to the face when enough of it differs, so stray noisy pixels do not count
        int top = first(rows, Math.max(2, width / 100)), bottom = last(rows, Math.max(2, width / 100));
        int left = first(cols, Math.max(2, height / 100)), right = last(cols, Math.max(2, height / 100));
        if (top < 0 || left < 0 || bottom - top + 1 < MIN_SIZE || right - left + 1 < MIN_SIZE) {
            return null;
        }
        return new int[]{left, top, right + 1, bottom + 1};
    }

    /**
     * The luminance grid inside the box, each cell less the mean of its 3x3 neighbourhood (so the
     * face's details count, not its overall shape), zero-mean, scaled so its largest value is +-127.
     */
    static byte[] feature(byte[] nv21, int width, int[] box) {
        float[] g = new float[GRID * GRID];
        int bw = box[2] - box[0], bh = box[3] - box[1];
        for (int gy = 0; gy < GRID; gy++) {
            int y0 = box[1] + gy * bh / GRID, y1 = box[1] + (gy + 1) * bh / GRID;
            for (int gx = 0; gx < GRID; gx++) {
                int x0 = box[0] + gx * bw / GRID, x1 = box[0] + (gx + 1) * bw / GRID;
                long sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += nv21[y * width + x] & 0xff;
                    }
                }
                g[gy * GRID + gx] = (float) sum / ((y1 - y0) * (x1 - x0));
            }
        }
        float[] f = new float[g.length];
        float mean = 0;
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                float sum = 0;
                int n = 0;
                for (int y = Math.max(0, gy - 1); y <= Math.min(GRID - 1, gy + 1); y++) {
                    for (int x = Math.max(0, gx - 1); x <= Math.min(GRID - 1, gx + 1); x++) {
                        sum += g[y * GRID + x];
                        n++;
                    }
                }
                f[gy * GRID + gx] = g[gy * GRID + gx] - sum / n;
                mean += f[gy * GRID + gx];
            }
        }
        mean /= f.length;
        float max = 1e-6f;
        for (int i = 0; i < f.length; i++) {
            f[i] -= mean;
            max = Math.max(max, Math.abs(f[i]));
        }
        byte[] out = new byte[f.length];
        for (int i = 0; i < f.length; i++) {
            out[i] = (byte) Math.round(f[i] * 127 / max);
        }
        return out;
    }

    /** Cosine of two features, 0 when negative or when the features do not fit together. */
    static float compare(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length) {
            return 0;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += a[i] * b[i];
            aa += a[i] * a[i];
            bb += b[i] * b[i];
        }
        return aa == 0 || bb == 0 ? 0 : (float) Math.max(0, ab / Math.sqrt(aa * bb));
    }

    private static void addBorder(byte[] nv21, int width, int height, int x, int y, int[] yh, int[] vh, int[] uh) {
        int i = width * height + (y >> 1) * width + (x & ~1);
        yh[nv21[y * width + x] & 0xff]++;
        vh[nv21[i] & 0xff]++;
        uh[nv21[i + 1] & 0xff]++;
    }

    private static int median(int[] hist, int n) {
        int seen = 0;
        for (int v = 0; v < 256; v++) {
            seen += hist[v];
            if (seen * 2 >= n) {
                return v;
            }
        }
        return 255;
    }

    private static int first(int[] counts, int min) {
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] >= min) {
                return i;
            }
        }
        return -1;
    }

    private static int last(int[] counts, int min) {
        for (int i = counts.length - 1; i >= 0; i--) {
            if (counts[i] >= min) {
                return i;
            }
        }
        return -1;
    }
}
