/*
 * Runs a state machine over time event inputs and cuts them into groups, each wrapped with a
 * Complete, OnGoing or Invalid state. run resets everything and feeds the inputs in order. The
 * list it returns is the same one that each later run clears.
 */
package de.velnenia.bookingsequence

data class DFA(
    private val states:Set<State>,
    private val initialState : State,
    private val transformation : (State, List<TimeEventInput> , TimeEventInput) -> State,
    private val isFinishState : (State) -> Boolean
) {
    private var currentState : State = initialState;
    private val curInputs = mutableListOf<TimeEventInput>()
    private val wrapperList = mutableListOf<BookingSequenceEventWrapper>()

    private fun handleInput(input: TimeEventInput , addResultAtFinishState : Boolean){
        try {
            // transformation sees the earlier inputs of the group before the current input is
            // appended.
            currentState = transformation(currentState, curInputs, input)
            curInputs.add(input)
            // A result is added here only for the last input, and only in a finish state: End
            // gives Complete, anything else gives OnGoing.
            if (addResultAtFinishState && isFinishState(currentState)) {
                addCurResult(if (input is TimeEventInput.End){ BookingSequenceState.Complete }else{ BookingSequenceState.OnGoing })
            }
        } catch (e:InvalidInputException){
            // The rejected input stays in the closed group, and the machine restarts for the next
            // input.
            curInputs.add(input)
            addCurResult(if (isFinishState(currentState)) BookingSequenceState.Complete else BookingSequenceState.Invalid)
            currentState = initialState
        } catch (e:InvalidArgumentException){
            // The group closes without this input, which is then processed again from the initial
            // state.
            addCurResult(if (isFinishState(currentState)) BookingSequenceState.Complete else BookingSequenceState.Invalid)
            currentState = initialState
            handleInput(input , addResultAtFinishState)
        }
    }

    private fun addCurResult(bookingSequenceState: BookingSequenceState) {
        wrapperList.add(BookingSequenceEventWrapper(curInputs.toList().extractShared() , bookingSequenceState))
        curInputs.clear()
    }

    fun run(vararg inputs: TimeEventInput): MutableList<BookingSequenceEventWrapper> {
        wrapperList.clear()
        curInputs.clear()
        currentState = initialState
        for ((index , input ) in inputs.withIndex()) {
            handleInput(input, index == inputs.lastIndex)
        }
        return wrapperList
    }

}
