// Stand-in for NeoForge's ModelProperty.
package net.neoforged.neoforge.model.data;

public final class ModelProperty<T> {
}
