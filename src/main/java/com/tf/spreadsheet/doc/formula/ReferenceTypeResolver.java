/*
 * Decides, for each ClassifiedValue in a formula token tree, whether to call markDirty or
 * clearState, matching operands against function signatures. resolve first runs normalize, which
 * clears convertible operands sitting directly under operators or functions. resolveNode then
 * walks down from the root, giving each child the argument and parameter type codes from its
 * parent's signature plus a forced flag, and settles each node after its children. Parentheses
 * borrow registry function number 4's signature, and refType steers most decisions.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionRegistry;

public final class ReferenceTypeResolver {
   byte refType;
   private FunctionRegistry registry;

   ReferenceTypeResolver(FunctionRegistry registry) {
      this.registry = registry;
   }

   final void resolve(ErrorFlagToken root) {
      root.state = this.refType;
      this.normalize(root);
      // refType 2 starts with type code 3 for both argument and parameter; any other refType
      // starts with 1.
      int type = this.refType == 2 ? 3 : 1;
      this.resolveNode(root, root, type, type, false);
   }

   private static boolean matchesRefType(byte refType, int type, Token2 node) {
      boolean matches = true;
      // refType 1 accepts type codes 2 and 3. refType 2 accepts a function node whose getMinArgs()
      // is 1 or 2, or a non-function node with type 3. Any other refType accepts only 2, so
      // refType 1 with type 1 gives false.
      if (refType == 1) {
         if (type == 3 || type == 2) {
            return matches;
         }
      } else if (refType == 2) {
         if (node instanceof FunctionToken2) {
            AbstractFunction function = ((FunctionToken2)node).function;
            if (function != null && (function.getMinArgs() == 1 || function.getMinArgs() == 2)) {
               return matches;
            }
         } else if (type == 3) {
            return matches;
         }
      } else if (type == 2) {
         return matches;
      }

      return false;
   }

   private void resolveNode(Token2 parent, Token2 node, int argType, int paramType, boolean forced) {
      // Each child of an ErrorFlagToken gets its forced flag afresh from matchesRefType, using the
      // inherited argument type.
      if (node instanceof ErrorFlagToken) {
         for (int i = 0; i < node.childCount(); i++) {
            Token2 child = node.getChild(i);
            this.resolveNode(node, child, argType, paramType, matchesRefType(this.refType, argType, child));
         }
      } else if (!(node instanceof BinaryOperatorToken) && !(node instanceof ParenToken2) && !(node instanceof SizedPtg)) {
         // A SpaceTokenBuilder is passed through to its first child with the same parent, so the
         // wrapped operand sees the real parent. Other leaves are not descended into.
         if (node instanceof SpaceTokenBuilder) {
            this.resolveNode(parent, node.getChild(0), argType, paramType, forced);
         }
      } else if (!(node instanceof FunctionToken2) && !(node instanceof ParenToken2)) {
         if (node instanceof SizedPtg) {
            for (int i = 0; i < node.childCount(); i++) {
               // Children of a SizedPtg are reset to type 3 and unforced, whatever the context;
               // binary operators pass everything through unchanged.
               this.resolveNode(node, node.getChild(i), 3, 3, false);
            }
         } else {
            for (int i = 0; i < node.childCount(); i++) {
               this.resolveNode(node, node.getChild(i), argType, paramType, forced);
            }
         }
      } else {
         int start = 0;
         AbstractFunction function;
         if (node instanceof ParenToken2) {
            function = this.registry.getFunctionByNumber(4);
         } else {
            function = ((FunctionToken2)node).function;
            // the first child of this call is not an argument
            if (node instanceof FunctionCallToken && ((FunctionCallToken)node).getFunctionIndex() == 255) {
               start = 1;
            }
         }

         // When no function is known, the arguments are not visited, but the node itself is still
         // settled below.
         if (function != null) {
            int argIndex = 0;

            for (int i = start; i < node.childCount(); i++) {
               Token2 child = node.getChild(i);
               // FormulaToken children other than parens are skipped without consuming an argument
               // index.
               if (child instanceof FormulaToken && !(child instanceof ParenToken2)) {
                  continue;
               }

               int childArgType = function.getArgType(argIndex);
               int childParamType = function.getParamType(argIndex);
               AbstractFunction childFunction = null;
               if (child instanceof ParenToken2) {
                  childFunction = this.registry.getFunctionByNumber(4);
               } else if (child instanceof FunctionToken2) {
                  childFunction = ((FunctionToken2)child).function;
               }

               // A child is never forced if its own function reports getMinArgs() 1, or, for a
               // child with no function, if the parent's function does. Otherwise a forced parent
               // forces the child. Failing that, matchesRefType decides, except that an unaware
               // child function with parameter type 3 and getMinArgs() 3 stays unforced.
               boolean childForced;
               if (childFunction != null) {
                  if (childFunction.getMinArgs() == 1) {
                     childForced = false;
                  } else if (forced) {
                     childForced = true;
                  } else if (childParamType == 3 && !childFunction.isArrayAware() && childFunction.getMinArgs() == 3) {
                     childForced = false;
                  } else {
                     childForced = matchesRefType(this.refType, childParamType, child);
                  }
               } else if (function.getMinArgs() == 1) {
                  childForced = false;
               } else if (forced) {
                  childForced = true;
               } else {
                  childForced = matchesRefType(this.refType, childParamType, child);
               }

               this.resolveNode(node, child, childArgType, childParamType, childForced);
               argIndex++;
            }
         }
      }

      // Classification runs after the children, so inner operands are settled first.
      if (node instanceof ClassifiedValue) {
         ClassifiedValue value = (ClassifiedValue)node;
         // Under argument type 3, a reference with parameter type 1 goes to applyClassified. It is
         // left alone if it is an unforced array-aware function, or unforced while refType is not
         // 2; otherwise it is marked dirty.
         if (argType == 3) {
            if (value.isReference()) {
               if (paramType == 1) {
                  this.applyClassified(parent, value, forced);
                  return;
               }

               if (value instanceof FunctionToken2 && !forced) {
                  AbstractFunction function = ((FunctionToken2)node).function;
                  if (function != null && function.isArrayAware()) {
                     return;
                  }
               }

               if (this.refType != 2 && !forced) {
                  return;
               }

               value.markDirty();
               return;
            }

            // An error keeps its state unless it is unforced under parameter type 1, which clears
            // it.
            if (value.isError()) {
               if (!forced && paramType == 1) {
                  value.clearState();
               }

               return;
            }

            // Other values under type 3 are marked dirty only when forced under refType 1.
            if (this.refType == 1 && forced) {
               value.markDirty();
            }
         } else {
            // Argument types other than 1 and 3, such as 2, mark the value dirty at once.
            if (argType != 1) {
               value.markDirty();
               return;
            }

            this.applyClassified(parent, value, forced);
         }
      }
   }

   private void applyClassified(Token2 parent, ClassifiedValue value, boolean forced) {
      // A forced value is marked dirty, unless refType is not 1 and parentReturnsArray finds a
      // getMinArgs() 3 function above it; then it is cleared.
      if (forced) {
         if (this.refType == 1) {
            value.markDirty();
         } else if (!this.parentReturnsArray(parent)) {
            value.markDirty();
         } else {
            value.clearState();
         }
      } else if (this.isRefContext(parent, null)) {
         // An unforced value in a reference context is left alone if it is an error. Otherwise it
         // is marked dirty under refType 1 and cleared under other refTypes. Outside such a
         // context it is cleared.
         if (value.isError()) {
            return;
         }

         if (this.refType == 1) {
            value.markDirty();
            return;
         }

         value.clearState();
      } else {
         value.clearState();
      }
   }

   private boolean isRefContext(Token2 node, FunctionToken2 caller) {
      Token2 current = node;

      // Climbing stops with false at a SizedPtg, or at the root without finding an array-aware
      // function.
      while (current != null) {
         if (current instanceof SizedPtg) {
            return false;
         }

         AbstractFunction function = null;
         if (current instanceof FunctionToken2) {
            function = ((FunctionToken2)current).function;
         } else if (current instanceof ParenToken2) {
            function = this.registry.getFunctionByNumber(4);
         }

         // With no caller, the first array-aware ancestor answers true. When the caller's function
         // is missing, or is unaware with getMinArgs() 3, the answer is true only if the argument
         // type at the caller's child position is found and is not 3.
         if (function != null && function.isArrayAware()) {
            if (caller == null) {
               return true;
            }

            AbstractFunction callerFunction = caller.function;
            if (callerFunction == null || !callerFunction.isArrayAware() && callerFunction.getMinArgs() == 3) {
               int index = this.findChildIndex(current, caller);
               return index >= 0 && function.getArgType(index) != 3;
            }

            return true;
         }

         Token2 next = current.getParent();
         if (next == null) {
            return false;
         }

         if (function != null) {
            caller = (FunctionToken2)current;
         }

         current = next;
      }

      return false;
   }

   private int findChildIndex(Token2 node, Token2 child) {
      Token2 current = node;
      Token2 previous = child;

      // Climbs to the nearest function or paren node and returns previous's index among its
      // children, or -1 if there is none.
      while (current != null) {
         if (current instanceof FunctionToken2 || current instanceof ParenToken2) {
            return current.indexOfChild(previous);
         }

         previous = current;
         current = current.getParent();
      }

      return -1;
   }

   private void normalize(Token2 node) {
      for (int i = 0; i < node.childCount(); i++) {
         this.normalize(node.getChild(i));
      }

      if (node instanceof ClassifiedValue && ((ClassifiedValue)node).isConvertible()) {
         Token2 ancestor = node;

         do {
            ancestor = ancestor.getParent();
         } while (ancestor instanceof SpaceTokenBuilder);

         // Space wrappers are skipped to reach the real parent. Under an operator of type 3 to 14,
         // or a function type 18 to 20, the value is cleared; types 15 to 17 leave it alone.
         byte type = ancestor.getType();
         if (TokenTypeUtil.isFunctionType(type) || TokenTypeUtil.isOperatorType(type) && !TokenTypeUtil.isTypeFamily15to17(type)) {
            ((ClassifiedValue)node).clearState();
         }
      }
   }

   private boolean parentReturnsArray(Token2 node) {
      Token2 current = node;

      while (current != null) {
         // AbstractToken and SpaceTokenBuilder ancestors are passed through. The first other
         // ancestor decides: the result is true only for a function node reporting getMinArgs() 3.
         if (current instanceof AbstractToken || current instanceof SpaceTokenBuilder) {
            current = current.getParent();
            continue;
         }

         if (current instanceof FunctionToken2) {
            AbstractFunction function = ((FunctionToken2)current).function;
            if (function != null && function.getMinArgs() == 3) {
               return true;
            }
         }

         return false;
      }

      return false;
   }
}
