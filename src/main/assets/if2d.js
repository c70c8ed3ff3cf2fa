// The engine's script, run before the game's: what the engine calls or sets that a game need
// not define.
var if2d_fuc_ReInput = "";
function modInit() {}
