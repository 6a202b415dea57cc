/*
 * Exception naming an editor action that was rejected in the given editor state.
 */
package de.veltanex.matrix.state

import app.grid.EditorAction
import app.grid.EditorState

class IllegalUserActionException(action: EditorAction, state: EditorState) :
    Exception("$action not allowed in current state ($state)")
