// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which no registry here
// serves: which side of the target the hint points at.
package co.mobiwise.materialintro.shape;

/**
 * Only LEFT here; the library defines more.
 */
public enum FocusGravity {
    LEFT
}
