package com.tf.spreadsheet.doc.formula;

public final class TokenTypeUtil {
   public static boolean isOperandOrFunction(byte type) {
      return isFunctionType(type) || isOperatorType(type);
   }

   public static boolean isFunctionType(byte type) {
      return type >= 18 && type <= 20;
   }

   public static boolean isOperatorType(byte type) {
      return type >= 3 && type <= 17;
   }

   /**
    * This range sits inside the operator range 3..17; normalize keeps these types out of its
    * clearing rule.
    */
   public static boolean isTypeFamily15to17(byte type) {
      return type == 15 || type == 16 || type == 17;
   }

   public static boolean isTypeFamily22to31(byte type) {
      // Type 25 is excluded even though it lies within the range.
      return type >= 22 && type <= 31 && type != 25;
   }

   public static boolean isTypeFamily33(byte type) {
      // Each family lists one base type in 32..63 plus the same type offset by 32 and 64, the
      // variants that toValueClass separates.
      return type == 33 || type == 65 || type == 97;
   }

   public static boolean isTypeFamily34(byte type) {
      return type == 34 || type == 66 || type == 98;
   }

   public static boolean isTypeFamily36(byte type) {
      return type == 36 || type == 100 || type == 68;
   }

   public static boolean isTypeFamily44(byte type) {
      return type == 44 || type == 108 || type == 76;
   }

   public static boolean isTypeFamily37(byte type) {
      return type == 37 || type == 101 || type == 69;
   }

   public static boolean isTypeFamily45(byte type) {
      return type == 45 || type == 109 || type == 77;
   }

   public static boolean isTypeFamily58(byte type) {
      return type == 58 || type == 122 || type == 90;
   }

   public static boolean isTypeFamily59(byte type) {
      return type == 59 || type == 123 || type == 91;
   }

   public static boolean isTypeFamily32(byte type) {
      return type == 32 || type == 96 || type == 64;
   }

   public static boolean isTypeFamily35(byte type) {
      return type == 35 || type == 99 || type == 67;
   }

   public static boolean isTypeFamily57(byte type) {
      return type == 57 || type == 121 || type == 89;
   }

   public static boolean isTypeFamily38(byte type) {
      return type == 38 || type == 102 || type == 70;
   }

   public static boolean isTypeFamily39(byte type) {
      return type == 39 || type == 103 || type == 71;
   }

   public static boolean isTypeFamily42(byte type) {
      return type == 42 || type == 106 || type == 74;
   }

   public static boolean isTypeFamily43(byte type) {
      // Uses a non-short-circuit | but gives the same result as ||.
      return type == 43 || type == 75 | type == 107;
   }

   public static boolean isTypeFamily57Variant(byte type) {
      return type == 57 || type == 121 || type == 89;
   }

   public static boolean isTypeFamily60(byte type) {
      return type == 60 || type == 124 || type == 92;
   }

   public static boolean isTypeFamily61(byte type) {
      return type == 61 || type == 125 || type == 93;
   }

   public static boolean isTypeFamily40(byte type) {
      return type == 40 || type == 104 || type == 72;
   }

   public static boolean isTypeFamily41(byte type) {
      return type == 41 || type == 105 || type == 73;
   }

   public static boolean isTypeFamily46(byte type) {
      return type == 46 || type == 110 || type == 78;
   }

   public static boolean isTypeFamily47(byte type) {
      return type == 47 || type == 111 || type == 79;
   }

   public static boolean isTypeFamily41to47(byte type) {
      return isTypeFamily41(type) || isTypeFamily46(type) || isTypeFamily47(type);
   }

   /**
    * Types 64..93 map to 32 and types 96..125 map to 64; everything else maps to 0, e.g. 97 gives
    * 64.
    */
   public static byte toValueClass(byte type) {
      byte valueClass = 0;
      if (type >= 64 && type <= 93) {
         valueClass = 32;
      } else if (type >= 96 && type <= 125) {
         valueClass = 64;
      }

      return valueClass;
   }

   // The token kinds by what they hold (each in its three classes). The operand sizes after the
   // token byte: a cell 8 (two coordinates), an area 16, 3-D ones 2 more (the extern sheet).

   public static boolean isExtended(byte type) {
      return isTypeFamily22to31(type);
   }

   public static boolean isAttr(byte type) {
      return type == 25;
   }

   public static boolean isRangeOperator(byte type) {
      return isTypeFamily15to17(type);
   }

   /** A class of a value: reference (32), value (64) or array (96). */
   public static boolean isValueClass(byte type) {
      return type == 32 || type == 64 || type == 96;
   }

   /** The class bits of a token (0 base, 32 reference, 64 value), as toValueClass. */
   public static byte getTokenClass(byte type) {
      return toValueClass(type);
   }

   /** tFunc: the function number (2 bytes). */
   public static boolean isTwoByteOp(byte type) {
      return isTypeFamily33(type);
   }

   /** tFuncVar: the argument count and the function number (3 bytes). */
   public static boolean isThreeByteOp(byte type) {
      return isTypeFamily34(type);
   }

   /** tArray: 7 reserved bytes. */
   public static boolean isSevenByteOp(byte type) {
      return isTypeFamily32(type);
   }

   /** tNameX: the extern sheet and the name index (4 bytes). */
   public static boolean isFourByteOp(byte type) {
      return isTypeFamily57(type);
   }

   public static boolean isFourByteOp2(byte type) {
      return isFourByteOp(type);
   }

   /** tName: the name index (2 bytes). */
   public static boolean isTwoByteExt(byte type) {
      return isTypeFamily35(type);
   }

   public static boolean isSkipToken(byte type) {
      return isTwoByteExt(type);
   }

   /** tRefErr (8 bytes). */
   public static boolean isEightByteOp(byte type) {
      return isTypeFamily42(type);
   }

   /** tAreaErr (16 bytes). */
   public static boolean isSixteenByteOp(byte type) {
      return isTypeFamily43(type);
   }

   /** tRefErr3d (10 bytes). */
   public static boolean isTenByteOp(byte type) {
      return isTypeFamily60(type);
   }

   /** tAreaErr3d (18 bytes). */
   public static boolean isEighteenByteOp(byte type) {
      return isTypeFamily61(type);
   }

   public static boolean isRef(byte type) {
      return isTypeFamily36(type);
   }

   public static boolean isRefToken(byte type) {
      return isRef(type);
   }

   public static boolean isArea(byte type) {
      return isTypeFamily37(type);
   }

   public static boolean isAreaToken(byte type) {
      return isArea(type);
   }

   public static boolean isRefN(byte type) {
      return isTypeFamily44(type);
   }

   public static boolean isAreaN(byte type) {
      return isTypeFamily45(type);
   }

   public static boolean isRef3D(byte type) {
      return isTypeFamily58(type);
   }

   public static boolean isRef3dToken(byte type) {
      return isRef3D(type);
   }

   public static boolean isArea3D(byte type) {
      return isTypeFamily59(type);
   }

   public static boolean isArea3dToken(byte type) {
      return isArea3D(type);
   }

   public static boolean isMemErr(byte type) {
      return isTypeFamily39(type);
   }

   public static boolean isMemNoMem(byte type) {
      return isTypeFamily40(type);
   }

   public static boolean isMemFunc(byte type) {
      return isTypeFamily41(type);
   }

   public static boolean isMemAreaN(byte type) {
      return isTypeFamily46(type);
   }

   public static boolean isMemNoMemN(byte type) {
      return isTypeFamily47(type);
   }

   // The token kinds the xls export (filter.biff.FormulaConverter) converts, by what each carries.

   /** tFunc: a function number. */
   public static boolean isFunction(byte type) {
      return isTypeFamily33(type);
   }

   /** tFuncVar: an argument count and a function number. */
   public static boolean isOperator(byte type) {
      return isTypeFamily34(type);
   }

   /** tName: a name index. */
   public static boolean isIndexToken(byte type) {
      return isTypeFamily35(type);
   }

   /** tNameX: an extern-sheet index and a name index. */
   public static boolean isRepeat(byte type) {
      return isTypeFamily57(type);
   }

   public static boolean isCellRef(byte type) {
      return isTypeFamily36(type);
   }

   /** tRefN: a cell of a shared formula. */
   public static boolean isCellRefValue(byte type) {
      return isTypeFamily44(type);
   }

   /** tRefErr: a deleted cell. */
   public static boolean isCellRefExternal(byte type) {
      return isTypeFamily42(type);
   }

   public static boolean isRef3d(byte type) {
      return isTypeFamily58(type);
   }

   /** tRefErr3d. */
   public static boolean isRef3dExternal(byte type) {
      return isTypeFamily60(type);
   }

   /** tAreaN: an area of a shared formula. */
   public static boolean isAreaValue(byte type) {
      return isTypeFamily45(type);
   }

   /** tAreaErr. */
   public static boolean isAreaExternal(byte type) {
      return isTypeFamily43(type);
   }

   public static boolean isArea3d(byte type) {
      return isTypeFamily59(type);
   }

   /** tAreaErr3d. */
   public static boolean isArea3dExternal(byte type) {
      return isTypeFamily61(type);
   }

   public static boolean isArray(byte type) {
      return isTypeFamily32(type);
   }

   /** tMemFunc: only the size of its sub-expression. */
   public static boolean isOffsetToken(byte type) {
      return isTypeFamily41(type);
   }

   /** tMemArea: reserved bytes, the size, and its areas after the tokens. */
   public static boolean isRegion(byte type) {
      return isTypeFamily38(type);
   }

   /** tMemErr: an error code, reserved bytes and the size. */
   public static boolean isIndirectSheet(byte type) {
      return isTypeFamily39(type);
   }

   /** tMemAreaN and tMemNoMemN: only the size. */
   public static boolean isName(byte type) {
      return isTypeFamily46(type) || isTypeFamily47(type);
   }

   /** tMemNoMem: reserved bytes and the size. */
   public static boolean isNamedFunction(byte type) {
      return isTypeFamily40(type);
   }
}
