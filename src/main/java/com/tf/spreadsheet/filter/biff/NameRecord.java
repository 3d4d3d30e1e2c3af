/*
 * Parses a NAME record from the reader. It reads the fixed fields in stream order and then the
 * name text. When the formula length cce is positive, it copies the record's remaining bytes, less
 * the four trailing text lengths, into rgb. The results stay in public fields, and toString dumps
 * them for debugging.
 */
package com.tf.spreadsheet.filter.biff;

public final class NameRecord extends BiffRecord {
        public int grbit;
        public String name;
        public byte[] rgce, rgb;
        public int rgceLength, rgbLength, rgbOffset;
        private int chKey = 0;
        private int cch = 0;
        public int cce = 0;
        public int ixals = 0;
        private int itab = 0;
        private int cchCustMenu = 0;
        private int cchDescription = 0;
        private int cchHelptopic = 0;
        private int cchStatustext = 0;

        public NameRecord(BiffReader sreader) {
                super(sreader);
        }

        public final void parse() {
                BiffReader reader = getReader();

                // Each read advances the reader, so moving a line would shift every later field.
                grbit = reader.readShort();

                // read Keyboard shortcut
                chKey = reader.readByte();

                // read Length
                cch = reader.readByte();

                cce = reader.readShort();

                // EXTERNSHEET index
                ixals = reader.readShort();

                // Index tab
                itab = reader.readShort();
                
                // A larger itab replaces ixals, so ixals ends up as the larger of the two values.
                if (itab > ixals)
                	ixals = itab;

                cchCustMenu = reader.readByte();
                cchDescription = reader.readByte();
                cchHelptopic = reader.readByte();
                cchStatustext = reader.readByte();

                // name
                if (reader.isBiff7())
                        name = reader.readString(cch);
                else
                        name = reader.readUnicode(cch);
                // Without formula bytes, rgb, rgbLength and the other formula fields keep their
                // defaults.
                if (cce > 0) {
                        byte[] rawData = reader.getRecord();
                        int pos = reader.getPos();
                        // The reader's buffer starts with the 4 header bytes, hence the + 4: with
                        // record length 30, pos 25 and all four text lengths 0, rgbLength is 30 +
                        // 4 - 25 = 9.
                        rgbLength = reader.getRecordLength() + 4 - pos
                                        - this.cchCustMenu
                                        - this.cchDescription
                                        - this.cchHelptopic
                                        - this.cchStatustext;
                        // A negative length, or one that would run past the buffer, stops parsing
                        // with RuntimeException instead of copying.
                        if (rgbLength < 0 || pos < 0
                                        || rgbLength > rawData.length - pos)
                                throw new RuntimeException();
                        rgb = new byte[rgbLength];
                        System.arraycopy(rawData, pos, rgb, 0,
                                        rgbLength);
                        // The formula part is recorded as cce - 2 bytes starting at offset 2 of
                        // rgb.
                        rgceLength = cce - 2;
                        rgbOffset = 2;
                }
        }

        public final String toString() {
                StringBuffer buf = new StringBuffer();
                buf.append("[NAME]\n");
                buf.append("    Name = ").append(name).append('\n');
                buf.append("    grbit = ").append(grbit).append('\n');
                buf.append("    chKey = ").append(chKey).append('\n');
                buf.append("    cch = ").append(cch).append('\n');
                buf.append("    cce = ").append(cce).append('\n');
                buf.append("    ixals = ").append(ixals).append('\n');
                buf.append("    itab = ").append(itab).append('\n');
                buf.append("    cchCustMenu = ").append(cchCustMenu).append('\n');
                buf.append("    cchDescription = ").append(cchDescription)
                                .append('\n');
                buf.append("    cchHelptopic = ").append(cchHelptopic).append('\n');
                buf.append("    cchStatustext = ").append(cchStatustext).append('\n');
                buf.append("    rgch = ").append(name).append('\n');
                buf.append("    rgce = ").append(rgce).append('\n');
                buf.append("[/NAME]\n");
                return buf.toString();
        }
}
