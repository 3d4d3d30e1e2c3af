/*
 * Static helpers that build and reshape lists of GradientColorElement stops for gradient fills,
 * plus angle and bounds mappings. createStops makes two or three stops from a FillFormat's fill
 * and back colors. reverseStops and mirrorStops then rework the same stop objects in place.
 * applyColorRange adds alpha operations to the stop colors. None of the methods keeps state
 * between calls; each one changes or returns the caller's list and its elements.
 */
package com.tf.drawing.gradientmodel;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.util.ArrayList;
import java.util.List;

public final class GradientUtil {
    
    /**
     * Swaps the colors of stops i and len-1-i and gives each the mirrored position of its partner,
     * so ascending positions stay ascending; for example [0, 0.3, 1] becomes [0, 0.7, 1]. A null
     * list is ignored.
     */
    public static void reverseStops(List stops) {
        if(stops != null) {
            int len = stops.size();
            for(int i=0; i<len/2; i++) {
                // reverse Colors
                MSOColor tmp = ((GradientColorElement) stops.get(i)).color;
                ((GradientColorElement) stops.get(i)).color = ((GradientColorElement) stops.get(len - i - 1)).color;
                ((GradientColorElement) stops.get(len - i - 1)).color = tmp;
                // reverse position
                double tmpPos = ((GradientColorElement) stops.get(i)).pos;
                ((GradientColorElement) stops.get(i)).pos = 1 - ((GradientColorElement) stops.get(len - i - 1)).pos;
                ((GradientColorElement) stops.get(len - i - 1)).pos = 1-tmpPos;
            }
            // With an odd count the middle stop has no partner, so only its position is mirrored.
            if((len % 2) != 0) {
                ((GradientColorElement) stops.get(len/2)).pos = 1-((GradientColorElement) stops.get(len/2)).pos;
            }
        }
    }
    
    
    public static List createStops(FillFormat fillFormat, int prsts, int rotwithshape) {
        List stops = new ArrayList();
        // Both 50 and -50 give three stops at 0, 0.5 and 1, with one color at the ends and the
        // other at the center. rotwithshape picks which color goes where, so 50 with rotwithshape
        // nonzero gives the same stops as -50 with rotwithshape zero.
        if (prsts == 50) {
            if (rotwithshape != 0) {
                stops.add(new GradientColorElement(fillFormat.getFillBackColor(), 0));
                stops.add(new GradientColorElement(fillFormat.getFillColor(), 0.5));
                stops.add(new GradientColorElement(fillFormat.getFillBackColor(), 1));
            } else {    
                stops.add(new GradientColorElement(fillFormat.getFillColor(), 0));
                stops.add(new GradientColorElement(fillFormat.getFillBackColor(), 0.5));
                stops.add(new GradientColorElement(fillFormat.getFillColor(), 1));
            }    
        } else if (prsts == -50) {
            if (rotwithshape != 0) {
                stops.add(new GradientColorElement(fillFormat.getFillColor(), 0));
                stops.add(new GradientColorElement(fillFormat.getFillBackColor(), 0.5));
                stops.add(new GradientColorElement(fillFormat.getFillColor(), 1));
            } else {
                stops.add(new GradientColorElement(fillFormat.getFillBackColor(), 0));
                stops.add(new GradientColorElement(fillFormat.getFillColor(), 0.5));
                stops.add(new GradientColorElement(fillFormat.getFillBackColor(), 1));
            }    
                
        } else {
            // Any other prsts gives a plain two-stop ramp, fill color at 0 and back color at 1.
            stops.add(new GradientColorElement(fillFormat.getFillColor(), 0));
            stops.add(new GradientColorElement(fillFormat.getFillBackColor(), 1));    
        }     
        return stops;
        
    }
    
    /**
     * Mirrors gradient stops.
     * Modifies stops list
     * @param stops List with GradientColorElement
     * @return List with GradientColorElement
     */
    public static List mirrorStops(List stops) {
        // Holds the original positions of every stop but the last, which becomes the center. The
        // list must be non-empty, since an empty one makes this size -1 and throws.
        double[] savePos = new double[stops.size()-1];
                
        // copy colors
        for (int i = stops.size()-2; i >=0; i--) {
            // Copies of stops n-2 down to 0 are appended, so the second half repeats the colors in
            // reverse order.
            savePos[i] = ((GradientColorElement) stops.get(i)).pos;
            MSOColor color = ((GradientColorElement) stops.get(i)).color;
            stops.add(new GradientColorElement(color, savePos[i]));
        }
        
        //adjust pos
        for (int i = 0; i < savePos.length; i++) {
            ((GradientColorElement) stops.get(i)).pos = savePos[i]/2;
        }
        for (int i = savePos.length; i < savePos.length*2+1; i++) {
            double tmpPos = ((GradientColorElement) stops.get(i)).pos;
            ((GradientColorElement) stops.get(i)).pos = 1 - (tmpPos/2);
        }        
        return stops;
    }

    public static RatioBounds xorBounds(RatioBounds bounds) {
        // When all four sides are 0.5 the same object comes back unchanged. Otherwise a new
        // RatioBounds is built and the input is left as it is.
        if (bounds.bottom != 0.5 || bounds.left != 0.5 || bounds.right != 0.5 || bounds.top != 0.5) {
            RatioBounds newBound = new RatioBounds(0.0, 0.0, 1.0, 1.0);
            // Each side becomes the int value of the start side XOR the input side truncated to
            // int, so fractions are dropped. For example, an input side of 1 against a start side
            // of 1 gives 0, and 0.5 truncates to 0.
            newBound.left = ((int) newBound.left) ^ ((int) bounds.left);
            newBound.top = ((int) newBound.top) ^ ((int) bounds.top);
            newBound.right = ((int) newBound.right) ^((int) bounds.right);
            newBound.bottom = ((int) newBound.bottom) ^ ((int) bounds.bottom);
            bounds = newBound;
        }
        return bounds;
    }
    
    public static RatioBounds xorBoundsCopy(RatioBounds bounds) {
        // Same computation as xorBounds. The input is never modified, and it is returned itself
        // only when all four sides are 0.5.
        if (bounds.bottom != 0.5 || bounds.left != 0.5 || bounds.right != 0.5 || bounds.top != 0.5) {
            RatioBounds newBound = new RatioBounds(0.0, 0.0, 1.0, 1.0);
            newBound.left = ((int) newBound.left) ^ ((int) bounds.left);
            newBound.top = ((int) newBound.top) ^ ((int) bounds.top);
            newBound.right = ((int) newBound.right) ^((int) bounds.right);
            newBound.bottom = ((int) newBound.bottom) ^ ((int) bounds.bottom);
            bounds = newBound;
        }
        return bounds;
    }


    
    public static int adjustAng(Integer p_ang, Integer flip) {
        // Both arguments must be non-null, since both are unboxed.
        int ang = p_ang.intValue();
        // Angles not listed fall through unchanged. In every case where flip matters, the zero and
        // nonzero results are 180 apart. For example, 0 gives 270 with flip 0 and 90 otherwise.
        switch (ang) {
            // -300 maps to 210 whatever flip is.
            case -300:
                ang = 210;
                break;
            case -90:
            case 90:
                if (flip.intValue()==0) {
                    ang = 180;    
                } else {
                    ang = 0;
                }
                break;
            case 270:
                if (flip.intValue()==0) {
                    ang = 0;    
                } else {
                    ang = 180;
                }
                break;
            case 0:
                if (flip.intValue()==0) {
                    ang = 270;    
                } else {
                    ang = 90;
                }

                break;
            case 180:
                if (flip.intValue()==0) {
                    ang = 90;    
                } else {
                    ang = 270;
                }

                break;
            case -135:
                if (flip.intValue()==0) {
                    ang = 225;    
                } else {
                    ang =45;
                }

                break;
            case -45:
            case 135:
                if(flip.intValue()==0) {
                    ang = 135;    
                } else {
                    ang = 315;
                }
                break;     
            case 315:
                if(flip.intValue()==0) {
                    ang = 315;    
                } else {
                    ang = 135;    
                }
                break;   
            default:
        }
        return ang;
    }
    
    public static int[] splitAngle(int ilfloatAngle) {
        // The result is {angle1, angle2}, starting from -90 and -100. An input of 0 keeps both
        // defaults.
        int angle1 = -90;
        int angle2 = -100;
        switch(ilfloatAngle) {
        
            case 45:
                angle1 = -135;
                break;
            case 0:
                break;
            case 180:
                angle2 = 0;
                break;
            case 90:
                angle1 = 0;
                break;
            case 270:
                angle2 = 0;
                angle1 = 0;
                break;
            case 135:
                angle2 = 0;
                angle1 = -45;
                break;
            case 225:
                angle2 = 0;
                angle1 = -135;
                break;
            case 315:
                angle1 = -45;
                break;    
            // 210 is the only input that gives -300, and the only one that gives a positive second
            // value, 100.
            case 210:
                angle1 = -300;
                angle2 = 100;    
                break;
            default:
                // Unlisted angles give {0, 0}. For example, 135 gives {-45, 0}.
                angle2 = 0;
                angle1 = 0;
        }        
         
        int[] angles = new int[2];
        angles[0] = angle1;
        angles[1] = angle2;
        return  angles;
    }

    public static List applyColorRange(List stops, double startPos, double endPos) {
        // With more than two stops the alpha comes from each stop's position. With two stops, the
        // first gets startPos and the second gets endPos. At least two stops are needed, or get(1)
        // throws.
        if (stops.size()>2) {
            // Equal ends give every stop the same alpha, startPos.
            if (startPos == endPos) {
                for (int i = 0; i<stops.size(); i++) {
                    MSOColor colorBP = ((GradientColorElement) stops.get(i)).color;
                    DrawingMLMSOColor mainColor;
                    if ( colorBP instanceof DrawingMLMSOColor ) {
                        mainColor = (DrawingMLMSOColor) colorBP;
                    } else {
                        // A plain MSOColor is wrapped and stored back into the stop so the added
                        // alpha becomes part of the stop. An existing DrawingMLMSOColor is changed
                        // in place, so any other holder of that object sees the alpha too.
                        mainColor = new DrawingMLMSOColor(colorBP);
                        ((GradientColorElement) stops.get(i)).color = mainColor;
                    } 
                    // An alpha of exactly 1 adds no operation.
                    if (startPos!=1) {
                        mainColor.addOperation(ColorOperationFactory.createAlpha((float) startPos));
                    }
                }
            } else if (startPos>endPos) {
                for (int i = 0; i<stops.size(); i++) {
                    // This branch and the next both work out endPos + (startPos-endPos)*pos, so
                    // position 0 gets endPos and position 1 gets startPos. For example, start 0.2,
                    // end 0.8 and pos 0.5 give 0.5.
                    double colorOffset = endPos + (startPos-endPos) * ((GradientColorElement) stops.get(i)).pos; 
                    MSOColor colorBP = ((GradientColorElement) stops.get(i)).color;
                    DrawingMLMSOColor mainColor;
                    if ( colorBP instanceof DrawingMLMSOColor ) {
                        mainColor = (DrawingMLMSOColor) colorBP;
                    } else {
                        mainColor = new DrawingMLMSOColor(colorBP);
                        ((GradientColorElement) stops.get(i)).color = mainColor;
                    } 
                    if (colorOffset!=1) {
                        mainColor.addOperation(ColorOperationFactory.createAlpha((float) colorOffset));
                    }
                }    
            } else if (startPos<endPos) {
                for (int i = 0; i<stops.size(); i++) {
                    double colorOffset = endPos - (endPos-startPos) * ((GradientColorElement) stops.get(i)).pos;
                    MSOColor colorBP = ((GradientColorElement) stops.get(i)).color;
                    DrawingMLMSOColor mainColor;
                    if ( colorBP instanceof DrawingMLMSOColor ) {
                        mainColor = (DrawingMLMSOColor) colorBP;
                    } else {
                        mainColor = new DrawingMLMSOColor(colorBP);
                        ((GradientColorElement) stops.get(i)).color = mainColor;
                    }
                    if (colorOffset!=1) {
                        mainColor.addOperation(ColorOperationFactory.createAlpha((float) colorOffset));
                    }
                }
            }
        } else {
            // color0
            MSOColor colorBP = ((GradientColorElement) stops.get(0)).color;
            DrawingMLMSOColor refDrawingMLMSOColor;
            if ( colorBP instanceof DrawingMLMSOColor ) {
                refDrawingMLMSOColor = (DrawingMLMSOColor) colorBP;
            } else {
                refDrawingMLMSOColor = new DrawingMLMSOColor(colorBP);
                ((GradientColorElement) stops.get(0)).color = refDrawingMLMSOColor;
            }
            if (startPos!=1) {
                refDrawingMLMSOColor.addOperation(ColorOperationFactory.createAlpha((float) startPos));
            }
            // color1
            colorBP = ((GradientColorElement) stops.get(1)).color;
            DrawingMLMSOColor refDrawingMLMSOColor1;
            if ( colorBP instanceof DrawingMLMSOColor ) {
                refDrawingMLMSOColor1 = (DrawingMLMSOColor) colorBP;
            } else {
                refDrawingMLMSOColor1 = new DrawingMLMSOColor(colorBP);
                ((GradientColorElement) stops.get(1)).color = refDrawingMLMSOColor1;
            }
            if (endPos!=1) {
                refDrawingMLMSOColor1.addOperation(ColorOperationFactory.createAlpha((float) endPos));
            }
        }
        return stops;
    }
}
