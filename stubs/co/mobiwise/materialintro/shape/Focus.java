// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which no registry here
// serves: how much of the target the hint frames.
package co.mobiwise.materialintro.shape;

/**
 * Only NORMAL here; the library defines more.
 */
public enum Focus {
    NORMAL
}
