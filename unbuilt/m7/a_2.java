/*
 * Implements ZXing's Writer for QR codes only. encode checks contents, format and size, and takes
 * the error-correction level (default L) and quiet-zone width (default 4) from the hints. It
 * passes contents, level and hints to o7.c_2.n, then hands that result to b. b scales the matrix
 * into a b_2 of at least the requested size.
 */
package m7;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.Writer;

import java.util.Map;

import k7.b_2;

import o7.g_2;

public final class a_2 implements Writer
{
    private static b_2 b(g_2 encoded, int requestedWidth, int requestedHeight, int quietZone)
    {
        o7.b_2 qrMatrix = encoded.a();
        // A null matrix from the encoded result stops the render with IllegalStateException.
        if (qrMatrix == null)
        {
            throw new IllegalStateException();
        }

        int inputWidth = qrMatrix.e();
        int inputHeight = qrMatrix.d();
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        // Example: a 21-wide matrix with quietZone 4 gives qrWidth 29. A requested width of 100
        // gives outputWidth 100, multiple 3 and leftPadding (100 - 63) / 2 = 18. A width of 0
        // gives outputWidth 29, multiple 1 and padding 4.
        int outputWidth = Math.max(requestedWidth, qrWidth);
        int outputHeight = Math.max(requestedHeight, qrHeight);
        // One integer multiple serves both axes so cells stay square. The leftover space is split
        // evenly as padding, which also absorbs the quiet zone.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        int leftPadding = (outputWidth - inputWidth * multiple) / 2;
        int topPadding = (outputHeight - inputHeight * multiple) / 2;

        b_2 output = new b_2(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple)
        {
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple)
            {
                // Only cells whose value is 1 lead to a call of output.k, with the scaled origin
                // and multiple as both extents.
                if (qrMatrix.b(inputX, inputY) == 1)
                {
                    output.k(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

    @Override
    public b_2 encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException
    {
        // Null contents throw NullPointerException here, before any other check.
        if (contents.isEmpty())
        {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE)
        {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + String.valueOf(format));
        }

        // Zero is accepted, and b then falls back to the matrix size plus the quiet zone.
        if (width < 0 || height < 0)
        {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }

        n7.a_2 errorCorrectionLevel = n7.a_2.L;
        int quietZone = 4;

        if (hints != null)
        {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION))
            {
                // A level name unknown to valueOf throws IllegalArgumentException, and a
                // non-numeric MARGIN throws NumberFormatException.
                errorCorrectionLevel = n7.a_2.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.MARGIN))
            {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        return b(o7.c_2.n(contents, errorCorrectionLevel, hints), width, height, quietZone);
    }
}
