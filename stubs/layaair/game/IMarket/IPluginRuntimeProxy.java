package layaair.game.IMarket;

/** Stand-in for the absent LayaAir game engine: the runtime proxy the shell hands to the engine. */
public interface IPluginRuntimeProxy {
}
