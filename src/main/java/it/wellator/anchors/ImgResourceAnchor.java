package it.wellator.anchors;

/**
 * Holds no code: its class loader is the one that finds the project's resources (images,
 * charts, templates) on the class path.
 */
public class ImgResourceAnchor {
}
