// Stand-in for Fabric API's FabricDataGenerator: handed to the data generation entrypoints; no provider is run here.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
