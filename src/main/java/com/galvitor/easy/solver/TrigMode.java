package com.galvitor.easy.solver;

/**
 * The angle unit of trigonometric functions: degrees or radians.
 */
public enum TrigMode {
    DEG, RAD
}
