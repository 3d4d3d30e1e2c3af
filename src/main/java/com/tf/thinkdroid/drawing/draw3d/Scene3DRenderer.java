/*
 * Renders a shape's meshes as a GLSurfaceView.Renderer. onSurfaceCreated builds the shader program
 * and onSurfaceChanged sets the viewport. onDrawFrame clears to transparent, combines the
 * projection and model matrices and draws every mesh's triangles in one flat colour. The
 * projection field must be set, and its bounds computed, before the first frame, since onDrawFrame
 * asks it for the matrix. The model matrix is shared with the caller, so changes made to it show
 * in the next frame.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.geom3d.model.Mesh;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the meshes of a 3D shape with OpenGL ES 2: each triangle in the shape's fill colour,
 * lit by one light from the viewer (a quarter ambient), on a transparent background.
 */
public class Scene3DRenderer implements GLSurfaceView.Renderer {

  /**
   * Normals are turned by the model matrix with w 0, so translation leaves them alone. Brightness
   * is 0.25 + 0.75 * abs(n.z): 1.0 for a face turned to the viewer, 0.25 for one seen edge-on, and
   * the same on both sides of a face.
   */
  private static final String VERTEX_SHADER =
      "uniform mat4 uMvp; uniform mat4 uModel; attribute vec3 aPos; attribute vec3 aNormal; varying float vLight;"
      + "void main() { gl_Position = uMvp * vec4(aPos, 1.0);"
      + " vec3 n = normalize((uModel * vec4(aNormal, 0.0)).xyz);"
      + " vLight = 0.25 + 0.75 * abs(n.z); }";
  private static final String FRAGMENT_SHADER =
      "precision mediump float; uniform vec4 uColor; varying float vLight;"
      + "void main() { gl_FragColor = vec4(uColor.rgb * vLight, uColor.a); }";

  private final IShape shape;
  private final List<Mesh> meshes;
  private final ModelMatrix modelMatrix;
  public Projection projection;
  private int program;

  public Scene3DRenderer(IShape shape, List<Mesh> meshes, ModelMatrix modelMatrix) {
    this.shape = shape;
    this.meshes = meshes;
    this.modelMatrix = modelMatrix;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
    GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
    // Attribute locations take effect only at link time, so they are bound before linking; 0 and 1
    // match the pointers set in onDrawFrame.
    GLES20.glBindAttribLocation(program, 0, "aPos");
    GLES20.glBindAttribLocation(program, 1, "aNormal");
    GLES20.glLinkProgram(program);
  }

  private static int compile(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    return shader;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    GLES20.glViewport(0, 0, width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    GLES20.glClearColor(0f, 0f, 0f, 0f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    GLES20.glUseProgram(program);

    float[] mvp = new float[16];
    // Projection times model, so model coordinates are placed first and then projected.
    Matrix.multiplyMM(mvp, 0, projection.getProjectionMatrix(), 0, modelMatrix.getMatrix(), 0);
    GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
    GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uModel"), 1, false, modelMatrix.getMatrix(), 0);
    FillFormat fill = shape.getFillFormat();
    MSOColor color = fill.getColor() == null ? MSOColor.DEFAULT_FILL_COLOR : fill.getColor();
    int rgb = color.toRGBColor(shape).getRGB();
    // The channels come from the packed RGB int, each divided by 255, and alpha is the fill's
    // opacity; a fill with no colour uses the default fill colour.
    GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uColor"), ((rgb >> 16) & 0xFF) / 255f,
        ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, (float) fill.getDoubleProperty(FillFormat.OPACITY));

    for (Mesh mesh : meshes) {
      GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 0, floats(mesh.vertices));
      GLES20.glEnableVertexAttribArray(0);
      GLES20.glVertexAttribPointer(1, 3, GLES20.GL_FLOAT, false, 0, floats(mesh.normals));
      GLES20.glEnableVertexAttribArray(1);
      // ES 2 draws 16-bit indices
      ByteBuffer indices = ByteBuffer.allocateDirect(mesh.indices.length * 2).order(ByteOrder.nativeOrder());
      for (int i : mesh.indices) {
        indices.putShort((short) i);
      }
      indices.position(0);
      GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.indices.length, GLES20.GL_UNSIGNED_SHORT, indices);
    }
  }

  private static FloatBuffer floats(float[] values) {
    FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    b.put(values).position(0);
    return b;
  }

  /** Frees the GL program. */
  public void release() {
    // The 0 check makes a second release harmless; deleting the program needs the GL context
    // current on the calling thread.
    if (program != 0) {
      GLES20.glDeleteProgram(program);
      program = 0;
    }
  }
}
