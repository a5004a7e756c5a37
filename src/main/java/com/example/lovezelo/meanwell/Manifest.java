package com.example.lovezelo.meanwell;

/** Wrapper class that exposes the Manifest attributes as constants. */
public final class Manifest {

  public static final class permission {
    /**
     * Fully qualified name of the C2D_MESSAGE permission, kept as a constant.
     */
    public static final String C2D_MESSAGE = "com.giant.lovezelo.meanwell.permission.C2D_MESSAGE";
  }

}
