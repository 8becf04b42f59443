/*
 * Detects at construction whether the JOGL and Java3D libraries can be used by making one call
 * into each and catching any Error it throws, then exposes the results through getters. Each
 * outcome is printed to standard output, with a stack trace on failure.
 */
package ralvetro;

import com.jogamp.opengl.JoglVersion;
import com.sun.j3d.utils.geometry.Sphere;

import java.util.jar.Attributes;

import javax.media.opengl.GLProfile;

public class Morpheus_environmentProbe3D {

    public boolean hasJava3D = false;
    public boolean hasJOGL2 = false;
    /**
     * Stays null when JOGL is not detected.
     */
    public String joglVersionString;

    public Morpheus_environmentProbe3D() {
        try {
            // Missing JOGL classes or native libraries surface here as an Error rather than an
            // Exception, which is why the catch below takes Error.
            GLProfile.initSingleton();
            joglVersionString = JoglVersion.getInstance().getAttribute(Attributes.Name.IMPLEMENTATION_VERSION);
            System.out.print("JOGL " + joglVersionString + " detected...\n");
            hasJOGL2 = true;
        } catch (Error e) {
            System.out.print("JOGL not detected...\n");
            e.printStackTrace();
        }

        try {
            // Constructing a Java3D object fails with an Error when the library is missing
            new Sphere();
            System.out.print("Java3D detected...\n");
            hasJava3D = true;
        } catch (Error e) {
            System.out.print("Java3D not detected...\n");
            e.printStackTrace();
        }
    }
    
    public boolean getJava3D()
    {
        return hasJava3D;
    }
    
    public boolean getJOGL2()
    {
        return hasJOGL2;
    }
    
    public String getJOGLVersion()
    {
        return joglVersionString;
    }

}
