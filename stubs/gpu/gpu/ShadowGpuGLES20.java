/*
 * GPU stand-in (test class path only): Robolectric's GLES20 does nothing, so shaders would never
 * report that they compiled. Compile and link status answer GL_TRUE, and the version texts are
 * those of an OpenGL ES 2.0 device. The GL10 that the renderer callbacks get answers likewise.
 */
package gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLES20.class)
public class ShadowGpuGLES20 extends ShadowGLES20 {
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
			(proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == String.class) return glGetString((Integer) args[0]);
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				return null;
			});

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0 stand-in";
	}
}
