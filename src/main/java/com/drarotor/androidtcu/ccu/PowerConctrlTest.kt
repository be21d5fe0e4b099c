/*
 * Runs a scripted test sequence that drives PowerControl through fixed setPower and clearPower
 * calls using a six-state machine that starts in state 0. Each handler waits for its time argument
 * to pass a threshold, makes its calls and moves to the next state. State 5 has an empty handler,
 * so the sequence ends there. init registers every state and then starts the machine, and poll
 * forwards to the machine's own poll.
 */
package com.drarotor.androidtcu.ccu

import com.drarotor.androidtcu.utils.fsm.ThreadPollStateMachine

class PowerConctrlTest {
    private val stateMachine = ThreadPollStateMachine(0)

    fun init() {
        stateMachine
            .addone(0).period(1000)
            .handler { time ->
                if (time >= 120) {
                    PowerControl.setPower(0, 0,0, 100)
                    stateMachine.nextState(1)
                }
            }

        stateMachine
            .addone(1).period(4000)
            .handler { time ->
                if (time > 5) {
                    PowerControl.setPower(1, 1, 0, 80)
                    stateMachine.nextState(2)
                }
            }

        stateMachine
            .addone(2).period(4000)
            .handler { time ->
                if (time > 5) {
                    PowerControl.setPower(1, 1, 2, 200)
                    stateMachine.nextState(3)
                }
            }
        stateMachine
            .addone(3).period(4000)
            .handler { time ->
                if (time > 5) {
                    // Both earlier allocations are cleared before state 4 sets a new one.
                    PowerControl.clearPower(1, 1)
                    PowerControl.clearPower(0, 0)
                    stateMachine.nextState(4)
                }
            }
        stateMachine
            .addone(4).period(4000)
            .handler { time ->
                if (time > 5) {
                    PowerControl.setPower(1, 1, 2,100)
                    stateMachine.nextState(5)
                }
            }
        stateMachine
            .addone(5).period(4000)
            .handler { time ->
            }

        stateMachine.start()
    }

    fun poll() {
        stateMachine.poll()
    }
}
