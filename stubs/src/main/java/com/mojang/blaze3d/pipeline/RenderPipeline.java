// Stand-in for Mojang's RenderPipeline: a named way of drawing (only its name is kept).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
