// Stand-in for Blaze3D's Transparency: how a material's texture is blended.
package com.mojang.blaze3d.platform;

public enum Transparency {
    NONE
}
