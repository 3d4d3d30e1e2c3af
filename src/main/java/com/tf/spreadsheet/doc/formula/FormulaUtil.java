/*
 * Static helpers over the formula token tree: counting argument-like children, summing sizes
 * recursively, copying writer bytes, and moving IndexedToken spacing children. Those spacing
 * children are rendered as spaces or newlines before an open or close parenthesis. The three copy
 * and link helpers all delegate to moveSpaceTokens, so each one moves the children rather than
 * copying them.
 */
package com.tf.spreadsheet.doc.formula;

public final class FormulaUtil {
   public static final int countNonReferenceChildren(Token2 node) {
      int count = 0;
      // Other nodes count each child unless it is a FormulaToken that is not a ParenToken2, so
      // children [plain, FormulaToken, ParenToken2] give 2. Function calls return their stored
      // argCount instead.
      if (!(node instanceof FunctionCallToken)) {
         count = 0;

         for (int i = 0; i < node.childCount(); i++) {
            Token2 child = node.getChild(i);
            if (!(child instanceof FormulaToken) || child instanceof ParenToken2) {
               count++;
            }
         }
      } else {
         FunctionCallToken call = (FunctionCallToken)node;
         count = call.argCount;
      }

      return count;
   }

   public static final int totalSize(Token2 node) {
      int size = 0;

      // Every descendant's size is added before the node's own getSize, so a childless node
      // returns only its own size.
      for (int i = 0; i < node.childCount(); i++) {
         size += totalSize(node.getChild(i));
      }

      size += node.getSize();
      return size;
   }

   public static final byte[] copyBytes(ByteWriter writer) {
      int length = writer.size;
      byte[] bytes;
      // Only the first writer.size bytes are copied from the backing array; an empty writer yields
      // null, not an empty array.
      if (length > 0) {
         bytes = new byte[length];
         System.arraycopy(writer.getBytes(), 0, bytes, 0, length);
      } else {
         bytes = null;
      }

      return bytes;
   }

   public static final void moveSpaceTokens(Token2 source, Token2 target) {
      for (int i = 0; i < source.childCount(); i++) {
         Token2 child = source.getChild(i);
         if (child instanceof IndexedToken) {
            // Decrementing i after the removal stops the next child, which shifts into this slot,
            // from being skipped. The moved children keep their order at the end of target.
            source.removeChild(child);
            i--;
            target.addChild(child);
         }
      }
   }

   public static final void copyTokenInfo(Token2 source, Token2 target) {
      moveSpaceTokens(source, target);
   }

   public static final void copyNodeInfo(Token2 source, Token2 target) {
      moveSpaceTokens(source, target);
   }

   public static final void link(Token2 source, Token2 target) {
      moveSpaceTokens(source, target);
   }

   public static void appendPrefixSpaces(Token2 node, StringBuilder builder) {
      // The scan runs backward from the last child. Code 1 adds newlines and code 0 adds spaces,
      // argCount times each. The first IndexedToken with any other code ends the scan, so only the
      // trailing run is rendered.
      for (int i = node.childCount() - 1; i >= 0; i--) {
         Token2 child = node.getChild(i);
         if (child instanceof IndexedToken) {
            IndexedToken token = (IndexedToken)child;
            char fill;
            if (token.value == 1) {
               fill = '\n';
            } else {
               if (token.value != 0) {
                  break;
               }

               fill = ' ';
            }

            int repeat = token.argCount;

            for (int j = 0; j < repeat; j++) {
               builder.append(fill);
            }
         }
      }
   }

   public static void appendCloseParen(Token2 node, StringBuilder builder) {
      for (int i = 0; i < node.childCount(); i++) {
         Token2 child = node.getChild(i);
         if (child instanceof IndexedToken) {
            IndexedToken token = (IndexedToken)child;
            int repeat = token.argCount;
            char fill = 0;
            // Code 5 renders newlines and code 4 renders spaces; other codes add nothing. The ')'
            // is always appended after the spacing.
            if (token.value == 5) {
               fill = '\n';
            } else if (token.value == 4) {
               fill = ' ';
            }

            if (fill > 0) {
               for (int j = 0; j < repeat; j++) {
                  builder.append(fill);
               }
            }
         }
      }

      builder.append(')');
   }

   public static void appendOpenParen(Token2 node, StringBuilder builder) {
      for (int i = 0; i < node.childCount(); i++) {
         Token2 child = node.getChild(i);
         if (child instanceof IndexedToken) {
            IndexedToken token = (IndexedToken)child;
            int repeat = token.argCount;
            char fill = 0;
            // Works like appendCloseParen, but uses codes 3 for newline and 2 for space before the
            // '('.
            if (token.value == 3) {
               fill = '\n';
            } else if (token.value == 2) {
               fill = ' ';
            }

            if (fill > 0) {
               for (int j = 0; j < repeat; j++) {
                  builder.append(fill);
               }
            }
         }
      }

      builder.append('(');
   }

   public static byte spacingKind(byte type) {
      byte kind;
      // Types 100 and 101 give 0, types 102 to 104 give 1, and any other type gives 2.
      switch (type) {
         case 100:
         case 101:
            kind = 0;
            break;
         case 102:
         case 103:
         case 104:
            kind = 1;
            break;
         default:
            kind = 2;
      }

      return kind;
   }
}
