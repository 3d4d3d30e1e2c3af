package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * Holds the 3D scene children; the fields are public and are filled after construction.
 */
public class DrawingMLCTScene3D
    extends DrawingMLObject {

  public DrawingMLCTScene3D() {

  }

  /**
   * <complexType name="CT_Scene3D">
   * <sequence>
   *   <element name="camera" type="CT_Camera" minOccurs="1" maxOccurs="1"/>
   *   <element name="lightRig" type="CT_LightRig" minOccurs="1" maxOccurs="1"/>
   *   <element name="backdrop" type="CT_Backdrop" minOccurs="0" maxOccurs="1"/>
   *   <element name="extLst" type="CT_OfficeArtExtensionList" minOccurs="0" maxOccurs="1"/>
   * </sequence>
   * </complexType>
   */
  public DrawingMLCTCamera camera = null;
  /**
   * These are null until parsed, although the schema above requires camera and lightRig.
   */
  public DrawingMLCTLightRig lightRig = null;
  public DrawingMLCTBackdrop backdrop = null;
  public DrawingMLCTOfficeArtExtensionList extLst = null;

  public DrawingMLCTCamera getCamera() {
    return this.camera;
  }

  public DrawingMLCTLightRig getLightRig() {
    return this.lightRig;
  }

  public DrawingMLCTBackdrop getBackdrop() {
    return this.backdrop;
  }

  public DrawingMLCTOfficeArtExtensionList getExtLst() {
    return this.extLst;
  }
}
