package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.format.LocaleSeparators;
import java.util.Locale;
import java.util.Stack;
import lombok.SneakyThrows;

/**
 * 수식 안의 로켈별 구분자를 다른 로켈의 구분자로 바꾼다.
 */
final class LocaleFormulaConverter {

   /** 수식 파서 */
   final FormulaParser2 parser;
   
   /**
    * These four objects are used only as identity markers for the scanner state and the paren
    * stack, so they are always compared with ==, never with equals.
    */
   private final Object plainState;
   private final Object openState;
   private final Object numberState;
   private final Object functionState;

   boolean needsConversion;
   LocaleSeparators englishSymbols;
   LocaleSeparators localSymbols;

   public LocaleFormulaConverter(FormulaParser2 parser, Locale locale) {
      this.parser = parser;
      this.plainState = new Object();
      this.openState = new Object();
      this.numberState = new Object();
      this.functionState = new Object();
      
      // 영문 로켈이면 컨버팅이 필요 없다.
      this.needsConversion = true;
      // Only the language is compared, so every English country variant skips conversion while all
      // other languages keep it on.
      if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
         this.needsConversion = false;
      }

      this.englishSymbols = new LocaleSeparators(Locale.ENGLISH);
      this.localSymbols = new LocaleSeparators(locale);
   }

   /**
    * src 로켈의 구분자를 dst 로켈의 구분자로 바꾼다.
    */
   @SneakyThrows
   char[] convertFormula(char[] formula, LocaleSeparators src, LocaleSeparators dst) {
      char srcDecimal = src.decimalSeparator;
      char srcArg = src.formulaArgSeparator;
      char srcRow = src.formulaRowSeparator;
      char dstArg  = dst.formulaArgSeparator;
      char dstDecimal = dst.decimalSeparator;
      char dstRow  = dst.formulaRowSeparator;
      
      Stack parens = new Stack();
      Object state = this.plainState;
      for (int i = 0; i < formula.length; i++) {
         char c = formula[i];

         // "" 블럭은 글이다!
         if (c == '"') {
            // The whole string literal is skipped unchanged, so separators inside text are never
            // converted. An unclosed quote jumps to the last index and ends the loop.
            i = findClosingQuote(formula, i);
            continue;
         }

         // 괄호는 스택에 집어넣는다. 심볼 바로 뒤의 괄호는 함수 블럭으로 표시한다.
         if (c == '(') {
            // A paren counts as a function call only when it follows symbol characters. For
            // example, SUM( pushes functionState, but ( after + pushes plainState.
            if (state == this.openState) {
               parens.push(this.functionState);
            } else {
               parens.push(this.plainState);
            }
            state = this.plainState;
            continue;
         }
         if (c == ')') {
            // An unmatched ')' pops an empty Stack and throws EmptyStackException, which leaves
            // this method like the other parse failures.
            parens.pop();
            state = this.plainState;
            continue;
         }
         if (c == '{') {
            // The braces block is converted in one pass, and the loop resumes after the closing
            // brace or at the end of the array.
            i = convertBraces(formula, i, src, dst);
            continue;
         }

         // 숫자 안의 소수점 구분자를 바꾼다.
         if (state == this.numberState && c == srcDecimal) {
            formula[i] = dstDecimal;
            continue;
         }
         
         // 세미콜론은 콤마로 바꾼다.
         if (c == ';') {
            // A ';' always becomes ',' whatever dst says, and this happens before the srcArg
            // check, so a ';' never reaches that check.
            formula[i] = ',';
            state = this.plainState;
            continue;
         }
         
         // 숫자 뒤의 지수 표기 'E' 와 모든 'e' 는 그대로 둔다.
         if (state == this.numberState && c == 'E' || c == 'e') {
            // 그대로 둔다.
            continue;
         }

         // 함수 괄호 안의 인자 구분자를 바꾼다.
         if (c == srcArg) {
            // Argument separators are converted only directly inside a function paren. A grouping
            // paren or top level leaves them unchanged.
            if (parens.size() > 0) {
               if (parens.peek() == this.functionState) {
                  formula[i] = dstArg;
                  state = this.plainState;
                  continue;
               }
            }
         }
         
         // 심볼 뒤에 오는 구분자를 바꾼다.
         if (state == this.openState && c == srcRow) { 
            formula[i] = dstRow;
            state = this.plainState;
            continue;
         }

         // 일반적인 연산자들은 원형 그대로 둔다.
         if (isOperatorChar(c)) {
            state = this.plainState;
            continue;
         }

         // 숫자가 시작되면 숫자 상태가 된다. 심볼 안의 숫자는 상태를 바꾸지 않는다.
         if (Character.isDigit(c)) {
            if (state == this.openState || state == this.numberState) {
               // 그대로 둔다.
            } else {
               state = this.numberState;
            }
            continue;
         }

         // A non-operator, non-digit character right after a number, such as "12A", makes the
         // whole conversion throw.
         if (state == this.numberState) {
            // 숫자 바로 뒤에 글자가 오면 잘못된 수식이다.
            throw new Exception();
         }
         
         // 여기서부터는 심볼이거나 함수이름이다.
         state = this.openState;
      }
      return formula;
   }

   static boolean isOperatorChar(char c) {
      if (c == ' ') {
         return true;
      }
      if (c == '+') {
         return true;
      }
      if (c == ';') {
         return true;
      }
      if (c == '&') {
         return true;
      }
      if (c == ',') {
         return true;
      }
      if (c == '-') {
         return true;
      }
      if (c == '*') {
         return true;
      }
      if (c == '/') {
         return true;
      }
      if (c == '%') {
         return true;
      }
      if (c == '^') {
         return true;
      }
      if (c == '=') {
         return true;
      }
      if (c == '(') {
         return true;
      }
      if (c == ')') {
         return true;
      }
      if (c == ':') {
         return true;
      }
      if (c == '>') {
         return true;
      }
      if (c == '<') {
         return true;
      }
      return false;
   }
   
   /**
    * 배열 상수 블럭 "{}" 안의 구분자를 바꾼다.
    * @return 닫는 괄호의 위치, 없으면 마지막 위치
    */
   @SneakyThrows
   private int convertBraces(char[] formula, int offset, LocaleSeparators src, LocaleSeparators dst) {
      char srcDecimal = src.decimalSeparator;
      char srcRow = src.formulaArrayRowSeparator;
      char srcCol = src.formulaArrayColSeparator;
      char dstCol = dst.formulaArrayColSeparator;
      char dstRow = dst.formulaArrayRowSeparator;
      char dstDecimal = dst.decimalSeparator;
      
      // The last character is never examined, so a '}' in the final position returns length - 1,
      // the same as the no-brace case.
      for (int i = offset; i < formula.length - 1; i++) {
         char c = formula[i];
         if (c == '}') {
            return i;
         }

         if (c == '"') {
            i = findClosingQuote(formula, i);
            continue;
         }

         if (c == srcDecimal) {
            // 소수점 앞뒤에는 구분자나 연산자까지 숫자와 공백만 올 수 있다.
            int j = i - 1;
            boolean validConvert = true;
            while (j >= 0) {
               char k = formula[j];
               if (k == srcRow) {
                  break;
               }
               if (k == '{') {
                  break;
               }
               if (isOperatorChar(k)) {
                  break;
               }
               if (!Character.isDigit(k) && k != ' ') {
                  validConvert = false;
                  break;
               }
               j--;
               continue;
            }

            if (validConvert) {
               j = i + 1;
               // The forward scan stops at a row separator, '}' or operator, with the same digit
               // and space rule.
               while (j < formula.length) {
                  char k = formula[j];
                  if (k == srcRow) {
                     break;
                  }
                  if (k == '}') {
                     break;
                  }
                  if (isOperatorChar(k)) {
                     break;
                  }
                  if (!Character.isDigit(k) && k != ' ') {
                     validConvert = false;
                     break;
                  }
                  j++;
                  continue;
               }
            }

            if (!validConvert) {
               throw new Exception();
            }
            formula[i] = dstDecimal;
         } else if (c == srcRow) {
            formula[i] = dstRow;
         } else if (c == srcCol) {
            formula[i] = dstCol;
         }
      }
      return formula.length - 1;
   }
   
   /** 
    * 문자열 리터럴의 닫는 따옴표까지 건너 뛴다. 두 개가 연이어 나오는 따옴표는 리터럴 안의 따옴표이다.
    * @param formula 수식
    * @param offset 시작점
    * @return 닫는 따옴표의 위치, 없으면 마지막 위치
    */
   private static int findClosingQuote(char[] formula, int offset) {
      // A pair of quotes is an escaped quote, and i++ skips its second half. The last index is
      // never a closing quote candidate, so "ab" at the very end returns length - 1 either way.
      for (int i = offset + 1; i < formula.length - 1; i++) {
         if (formula[i] == '"') {
            if (formula[i + 1] != '"') {
               // 닫는 따옴표의 위치를 돌려준다.
               return i;
            } else {
               i++;
            }
         }
      }
      return formula.length - 1;
   }
   
}
