// Stand-in for GeckoLib's ModelProperties: the header of a geo model file; nothing is read from it here.
package software.bernie.geckolib.loading.json.raw;

public class ModelProperties {
}
