// Stand-in for Firebase's component registrar processor (here components.RegistrarProcessor): the
// components a registrar contributes.
package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface RegistrarProcessor {
    List getComponents(ComponentRegistrar registrar);
}
