/*
 * Builds a 3D scene model from camera, lightRig and backdrop elements and their nested rotation,
 * anchor and direction elements. The outer handler creates the scene and delegates each known
 * child to one shared nested handler type. That handler decides in start which model to build from
 * the element name and recurses into itself for rot, anchor, norm and up. When a child ends, its
 * model is attached to its parent by the model's class. The exception is backdrop's norm and up,
 * which are both vectors and are told apart by element name.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackdrop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTVector3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * scene3d (CT_Scene3D): the camera, the light rig and the backdrop plane.
 */
public final class Scene3DHandler extends TagHandler {

    public Scene3DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTScene3D();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // All three parts go to the same handler type; the distinction is made later from the
        // class of the object that handler builds.
        if (name.equals("camera") || name.equals("lightRig") || name.equals("backdrop")) {
            TagHandler h = new PartHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        DrawingMLCTScene3D scene = (DrawingMLCTScene3D) object;
        // The child's element name is not checked, so placement rests on the class of the built
        // part; a repeated camera, lightRig or backdrop replaces the earlier one.
        Object part = child.getObject();
        if (part instanceof DrawingMLCTCamera) scene.camera = (DrawingMLCTCamera) part;
        else if (part instanceof DrawingMLCTLightRig) scene.lightRig = (DrawingMLCTLightRig) part;
        else if (part instanceof DrawingMLCTBackdrop) scene.backdrop = (DrawingMLCTBackdrop) part;
    }

    /** camera, lightRig, backdrop and their rot, anchor, norm and up children. */
    static final class PartHandler extends TagHandler {
        PartHandler(DrawingMLImportContext context) {
            super(context);
        }

        /**
         * Both helpers return null for an absent attribute, leaving the field unset instead of
         * parsing a null.
         */
        private static DrawingMLSTCoordinate coordinate(Attributes a, String name) {
            return a.getValue(name) == null ? null : DrawingMLSTCoordinate.parse(a.getValue(name));
        }

        private static DrawingMLSTPositiveFixedAngle angle(Attributes a, String name) {
            return a.getValue(name) == null ? null : DrawingMLSTPositiveFixedAngle.parse(a.getValue(name));
        }

        @Override
        public final void start(String name, Attributes a) {
            // The element name picks the model. Any name not matched by an earlier branch falls
            // through to a vector; among the names getNewHandler creates handlers for, that is
            // only norm and up.
            if (name.equals("camera")) {
                DrawingMLCTCamera camera = new DrawingMLCTCamera();
                camera.prst = a.getValue("prst");
                // fov and zoom are parsed only when present; prst is copied as given.
                if (a.getValue("fov") != null) camera.fov = DrawingMLSTFOVAngle.parse(a.getValue("fov"));
                if (a.getValue("zoom") != null) camera.zoom = DrawingMLSTPositivePercentage.parse(a.getValue("zoom"));
                object = camera;
            } else if (name.equals("lightRig")) {
                DrawingMLCTLightRig rig = new DrawingMLCTLightRig();
                rig.rig = a.getValue("rig");
                rig.dir = a.getValue("dir");
                object = rig;
            } else if (name.equals("backdrop")) {
                // No backdrop attributes are read here; its content arrives only through its
                // anchor, norm and up children.
                object = new DrawingMLCTBackdrop();
            } else if (name.equals("rot")) {
                DrawingMLCTSphereCoords rot = new DrawingMLCTSphereCoords();
                rot.lat = angle(a, "lat");
                rot.lon = angle(a, "lon");
                rot.rev = angle(a, "rev");
                object = rot;
            } else if (name.equals("anchor")) {
                DrawingMLCTPoint3D p = new DrawingMLCTPoint3D();
                p.x = coordinate(a, "x");
                p.y = coordinate(a, "y");
                p.z = coordinate(a, "z");
                object = p;
            } else {
                DrawingMLCTVector3D v = new DrawingMLCTVector3D();
                v.dx = coordinate(a, "dx");
                v.dy = coordinate(a, "dy");
                v.dz = coordinate(a, "dz");
                object = v;
            }
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            // Any part handler accepts these four children, whatever element it handles;
            // notifyElementEnd then keeps only the combinations that fit.
            if (name.equals("rot") || name.equals("anchor") || name.equals("norm") || name.equals("up")) {
                TagHandler h = new PartHandler(getContext());
                h.setParent(this);
                return h;
            }
            return null;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            Object part = child.getObject();
            // A rot under a camera or light rig becomes its rotation. Under a backdrop, an anchor
            // point is matched by class, while norm and up are matched by element name because
            // both build vectors. Any other combination, such as an anchor under a camera or a rot
            // under a backdrop, is dropped.
            if (object instanceof DrawingMLCTCamera && part instanceof DrawingMLCTSphereCoords) {
                ((DrawingMLCTCamera) object).rot = (DrawingMLCTSphereCoords) part;
            } else if (object instanceof DrawingMLCTLightRig && part instanceof DrawingMLCTSphereCoords) {
                ((DrawingMLCTLightRig) object).rot = (DrawingMLCTSphereCoords) part;
            } else if (object instanceof DrawingMLCTBackdrop) {
                DrawingMLCTBackdrop backdrop = (DrawingMLCTBackdrop) object;
                if (part instanceof DrawingMLCTPoint3D) backdrop.anchor = (DrawingMLCTPoint3D) part;
                else if ("norm".equals(name)) backdrop.norm = (DrawingMLCTVector3D) part;
                else if ("up".equals(name)) backdrop.up = (DrawingMLCTVector3D) part;
            }
        }
    }
}
