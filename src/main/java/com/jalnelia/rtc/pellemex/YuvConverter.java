/*
 * Converts and edits NV21 frames: imageToNv21 copies an Image's Y plane and chroma into one array
 * of width*height*3/2 bytes with V/U interleaved, and mirrorNv21 flips such an array horizontally
 * in place. imageToNv21 chooses its chroma path by the V plane's pixel stride and uses the private
 * helpers either to drop row padding or to interleave separate planes.
 */
package com.jalnelia.rtc.pellemex;

import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class YuvConverter {
    /**
     * Expects width*height luma bytes followed by height/2 rows of width chroma bytes; for width 4
     * the Y row a b c d becomes d c b a.
     */
    public static void mirrorNv21(byte[] yuvData, int width, int height) {
        // mirror each row of the Y plane
        for (int h = 0; h < height; h++) {
            for (int w1 = h * width, w2 = (h + 1) * width - 1; w1 < w2; w1++, w2--) {
                byte tmp = yuvData[w1];
                yuvData[w1] = yuvData[w2];
                yuvData[w2] = tmp;
            }
        }
        int ySize = width * height;
        // mirror each row of the interleaved chroma plane, two bytes at a time
        for (int i = 0; i < height / 2; i++) {
            // Chroma is swapped in V/U pairs so each pair keeps its inner order; for width 4 the
            // row V0 U0 V1 U1 becomes V1 U1 V0 U0.
            for (int left = i * width, right = (i + 1) * width - 2; left < right; left += 2, right -= 2) {
                byte tmp1 = yuvData[ySize + left];
                byte tmp2 = yuvData[ySize + right];
                yuvData[ySize + left] = tmp2;
                yuvData[ySize + right] = tmp1;
                byte tmp3 = yuvData[ySize + left + 1];
                byte tmp4 = yuvData[ySize + right + 1];
                yuvData[ySize + left + 1] = tmp4;
                yuvData[ySize + right + 1] = tmp3;
            }
        }
    }

    static byte[] imageToNv21(Image image) {
        ByteBuffer bytebufferY;
        ByteBuffer bytebufferUV;
        int nWidth = image.getWidth();
        int nHeight = image.getHeight();
        bytebufferY = stripRowPadding(image.getPlanes()[0].getBuffer(), image.getWidth(), image.getPlanes()[0].getRowStride(), image.getHeight(), false);
        // Pixel stride 1 means V and U are read separately and interleaved; otherwise the V
        // plane's buffer is copied row by row as the chroma, with padding stripped.
        if (image.getPlanes()[2].getPixelStride() == 1) {
            bytebufferUV = interleaveVu(image.getPlanes()[1].getBuffer(), image.getPlanes()[2].getBuffer(), nWidth, nHeight, image.getPlanes()[1].getRowStride(), image.getPlanes()[1].getPixelStride());
        } else {
            // bignore makes the last row one byte short; that final byte is filled from the U
            // buffer after the copy.
            bytebufferUV = stripRowPadding(image.getPlanes()[2].getBuffer(), image.getWidth(), image.getPlanes()[2].getRowStride(), image.getHeight() / 2, true);
        }
        int nY = bytebufferY.remaining();
        int nUV = bytebufferUV.remaining();
        // Sized for NV21: for 640x480 that is 460800 bytes, 307200 of luma followed by 153600 of
        // chroma.
        byte[] bytesOut = new byte[(nWidth * nHeight * 3) / 2];
        bytebufferY.get(bytesOut, 0, nY);
        bytebufferUV.get(bytesOut, nY, nUV);
        ByteBuffer bytebufferU = image.getPlanes()[1].getBuffer();
        // Sets the last output byte from the U buffer's final byte, covering the byte that the
        // shortened last chroma row leaves out.
        bytesOut[bytesOut.length - 1] = bytebufferU.get(bytebufferU.capacity() - 1);
        return bytesOut;
    }

    // copies nRows rows of nWidth bytes, dropping the row padding given by uvStride
    private static ByteBuffer stripRowPadding(ByteBuffer bytebufferSrc, int nWidth, int uvStride, int nRows, boolean bignore) {
        // Without padding the source buffer is returned itself, so its remaining bytes are used
        // directly and not copied.
        if (nWidth == uvStride) {
            return bytebufferSrc;
        } else {
            int p = bytebufferSrc.position();
            bytebufferSrc.capacity();
            byte[] bytes = new byte[nRows * nWidth];
            int index = 0;
            for (int i = 0; i < nRows; i++) {
                ((Buffer) bytebufferSrc).position(p);
                if (bignore && i == nRows - 1) {
                    // nWidth stays reduced, which only matters for the last row; the array keeps
                    // its full size, so its final byte stays zero until imageToNv21 overwrites it.
                    nWidth--;
                }
                bytebufferSrc.get(bytes, index, nWidth);
                p += uvStride;
                index += nWidth;
            }
            ByteBuffer bytebufferDst = ByteBuffer.allocate(bytes.length);
            bytebufferDst.put(bytes);
            ((Buffer) bytebufferDst).flip();
            return bytebufferDst;
        }
    }

    // builds the interleaved V/U plane from separate U and V planes
    private static ByteBuffer interleaveVu(ByteBuffer uPlane, ByteBuffer vPlane, int width, int height, int rowStride, int pixelStride) {
        // The output holds height/2 rows of width/2 V/U pairs; for 4x4 that is 8 bytes.
        int interleaveV = height * width / 2;
        byte[] streamAddData = new byte[interleaveV];
        int sp = 0;
        for (int i = 0; i < height / 2; i++) {
            for (int j = 0; j < width / 2; j++) {
                // Both planes are read at the same index, which assumes U and V share row and
                // pixel strides; the V byte is written first to give V/U order.
                int vp = (j * pixelStride) + (i * rowStride);
                int next = sp + 1;
                streamAddData[sp] = vPlane.get(vp);
                sp = next + 1;
                streamAddData[next] = uPlane.get(vp);
            }
        }
        ByteBuffer dstBuffer = ByteBuffer.allocate(interleaveV);
        dstBuffer.put(streamAddData);
        ((Buffer) dstBuffer).flip();
        return dstBuffer;
    }
}
