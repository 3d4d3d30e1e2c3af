/*
 * Writes formatted text as a BIFF record of type 438 followed by Continue records. The constructor
 * fills the inherited 22-byte buffer with an 18-byte fixed part. For non-empty text it then adds
 * one or more Continue buffers holding the encoded string, plus one more holding the formatting
 * runs. Each reset appends its new buffer to the inherited buffers list, so that list keeps the
 * records in writing order.
 */
package com.tf.chart.filter.record;

import com.tf.cvchart.filter.StringEncoder;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.nio.ByteBuffer;

/**
 * 텍스트와 서식 런을 담는 레코드입니다.<br>
 * 레코드 구성 - 4 바이트 헤더 + 데이터, 문자열과 서식 런은 뒤따르는 Continue 레코드에 씁니다.
 */
public final class StringRecord extends BiffRecord {
    private FormattedText source;

    public StringRecord(FormattedText text) {
        super((short) 438, 22);
        source = text;
        String str = source.text;
        TextRun[] textRuns = source.runs;

        int stringLen = str.length();
        int numFormattingRuns = stringLen == 0 || textRuns == null ? 0
                : textRuns.length;
        // The 18 bytes are flags and style (2 each), 6 skipped bytes left zero, the string length,
        // and the run-table size. writeData puts them after the 4-byte header, filling the 22-byte
        // buffer exactly.
        ByteBuffer bb = BiffRecord.createBuffer(18);
        bb.putShort(source.packFlags());
        bb.putShort(source.style);
        bb.position(bb.position() + 6);
        bb.putShort((short) stringLen);
        // Each run takes 8 bytes, e.g. 3 runs give 24.
        bb.putShort((short) (numFormattingRuns * (4 + 2 + 2)));
        writeData(bb.array());
        setDataSize();

        if (stringLen > 0) {
            // first continue record : string
            boolean isUnicode = CoordinateUtil.isUnicode(str);
            byte[] stringBytes = StringEncoder.encode(str,
                    isUnicode);
            byte isUnicodeByte = (byte) (isUnicode ? 1 : 0);
            byte[] writeBuf = new byte[] { isUnicodeByte };
            
            int toWriteLen = stringBytes.length;
            int currLoc = 0;
            // Each pass starts a new Continue buffer whose data begins with the unicode flag byte,
            // leaving 8223 of its 8228 bytes for the string. For example, 10000 encoded bytes go
            // out as 8223 and then 1777, each chunk preceded by its own flag byte.
            while (toWriteLen > 0) {
                reset();
                setRecordType(RecordHeaderField.CONTINUE);
                writeData(writeBuf);
                if (buffer.remaining() < toWriteLen){
                    buffer.put(stringBytes, currLoc, 8228
                            - (RecordHeaderField.RECORD_HEADER_SIZE + 1));
                }
                else
                    buffer.put(stringBytes, currLoc, toWriteLen);
                // Bytes written this pass: the position minus the header and the flag byte.
                int wroteLen = buffer.position() - 1
                        - RecordHeaderField.RECORD_HEADER_SIZE;
                currLoc += wroteLen;
                toWriteLen -= wroteLen;
                setDataSize();
            }

            // second continue record : format runs
            reset();
            setRecordType(RecordHeaderField.CONTINUE);
            moveToData();
            // This runs only when stringLen is above 0; numFormattingRuns is 0 when textRuns is null.
            for (int i = 0; i < numFormattingRuns; i++) {
                short runOffset = textRuns[i].start;
                int runSize = textRuns[i].fontIndex;

                // fontIndex values of 4 and above are written one higher, e.g. 3 stays 3 and 4
                // becomes 5.
                if (runSize >= 4)
                    runSize++;

                buffer.putShort(runOffset); // offset
                buffer.putShort((short) runSize); // size
                // The last 4 bytes of each run are zero; at 8 bytes per run, the buffer's 8224
                // data bytes hold up to 1028 runs.
                buffer.putInt(0);
            }
            setDataSize();
        }
    }
}
