/**
 * Per-tick motion model for a sprite following a segmented track. step reads the owner's lane,
 * start lane and offset, or the saved frame values once ready. It then runs the kick animation,
 * updates yaw and lateral drift from the owner's steering, and moves phase back by 512 plus
 * slideOffset. On wrap it steps segmentIndex back and subtracts sine-based terms and lateral from
 * wheelSpin. attach must run first so owner is set. When ready, state 0 counts lapTimer down and
 * state 1 walks frame and subFrame toward target until it reattaches to it.
 */
public final class VehiclePhysics {
    int angleX = 0;
    int baseSpeed = 0;
    int torque = 0;
    int lastPos = 0;
    int distance = 0;
    int speed = 0;
    int segmentIndex = 0;

    int phase = 0;
    private int slideOffset = 0;

    int wheelSpin = 0;
    int sliding = 0;
    int offsetY = 0;
    int roll = 0;
    Sprite owner = null;
    Sprite target = null;
    int lapTimer = 0;
    int state = -1;
    int track = 0;
    private int kickX = 0;
    private int kickY = 0;
    private int kickLift = 0;
    int kickDelay = 0;
    int kickPhase = -1; // -1 表示空闲，0 启动，1 延迟，2 恢复
    int shakeTimer = 0;
    int shakeOffset = 0;
    int yawVelocity = 0;
    private int lateral = 0;
    int frame = 0;
    int startFrame = 0;
    int subFrame = 0;
    /**
     * Bound passed to MathUtil.approach for speed. Each non-ready step copies it from
     * owner.forceLimit.
     */
    private int maxForce = 1000;
    boolean ready = false;

    VehiclePhysics() {
        track = 0;
        baseSpeed = 160;
        torque = 256;
        offsetY = 148;
        roll = 0;
        maxForce = 1000;
    }

    /**
     * Binds the sprite, discards any pending touch by resetting Sprite.touchX to the -99999
     * sentinel, and leaves ready mode.
     */
    public final void attach(Sprite owner) {
        this.owner = owner;
        Sprite.touchX = -99999;
        ready = false;
    }

    // Applies a pending touch movement to the owner's x position.
    private void syncPosition() {
        if (ready) return;
        if (Sprite.touchX != -99999) {
            // Since - binds tighter than >>, this is (touchX - lastPos) >> 3. A delta of 80 moves
            // x by 10.
            owner.x += Sprite.touchX - lastPos >> 3;
            lastPos = Sprite.touchX;
            Sprite.touchX = -99999;
        }
    }

    public final void step() {
        if (ready) { // 准备就绪后恢复累积位置
            segmentIndex = frame;
            wheelSpin = startFrame;
            phase = subFrame;
            distance = 0;
            sliding = 0;
        } else {
            track = 0;
            segmentIndex = frame = owner.lane;
            wheelSpin = startFrame = owner.startLane;
            phase = subFrame = owner.laneOffset;
            distance = owner.x << 3;
            maxForce = owner.forceLimit;
        }
        // Phase 0 grows slideOffset by kickY per tick in kickX's sign, lifting offsetY by 8, until
        // its magnitude reaches |kickX|. Phase 1 waits kickDelay ticks. Phase 2 shrinks it by
        // kickY/2 until within |kickY|, then resets to 148 and goes idle. With kickX 40 and kickY
        // 10, the offset runs 10, 20, 30, 40, then phase 1 begins.
        switch (kickPhase) {
            case 0:
                if (Math.abs(slideOffset) < Math.abs(kickX)) {
                    slideOffset += (kickX < 0 ? -1 : (kickX > 0 ? 1 : 0)) * kickY;
                    offsetY += (kickX < 0 ? -1 : (kickX > 0 ? 1 : 0)) * kickLift;
                } else {
                    kickPhase = 1;
                }
                break;
            case 1:
                if (kickDelay > 0) {
                    kickDelay--;
                } else {
                    kickPhase = 2;
                }
                break;
            case 2:
                if (Math.abs(slideOffset) > Math.abs(kickY)) {
                    slideOffset -= (slideOffset < 0 ? -1 : (slideOffset > 0 ? 1 : 0)) * (kickY >> 1);
                    offsetY -= (slideOffset < 0 ? -1 : (slideOffset > 0 ? 1 : 0)) * kickLift;
                } else {
                    slideOffset = 0;
                    offsetY = 148;
                    kickPhase = -1;
                }
                break;
            default:
                break;
        }
        // Shake runs only while key code 32 is held and the physics is not ready. Each tick spends
        // one shakeTimer count and picks a random offset between -4 and 4.
        if (GameWorld.keyCode == 32 && !ready) {
            if (shakeTimer > 0) {
                shakeOffset = MathUtil.randomRange(-4, 4);
                shakeTimer--;
            } else {
                shakeOffset = 0;
            }
        }
        if (!ready) {
            if (owner.type == 2) {
                // For type 2 owners, yaw changes only once |steerSpeed| reaches steerLimit. The
                // step is the absolute length of the owner's lane in segment row 0. Mirrored
                // owners push yaw against its own sign instead. The result is clamped to that
                // length and to ±4096.
                if (Math.abs(owner.steerSpeed) >= owner.steerLimit) {
                    if (!owner.mirrored) {
                        yawVelocity = yawVelocity +
                                ((owner.steerDir < 0 ? -1 : (owner.steerDir > 0 ? 1 : 0)) * Math.abs(
                                        GameWorld.segmentLengths[0][owner.lane]));
                    } else {
                        yawVelocity = yawVelocity -
                                ((yawVelocity < 0 ? -1 : (yawVelocity > 0 ? 1 : 0)) * Math.abs(
                                        GameWorld.segmentLengths[0][owner.lane]));
                    }

                    yawVelocity = yawVelocity < -Math.abs(GameWorld.segmentLengths[0][owner.lane])
                            ? -Math.abs(GameWorld.segmentLengths[0][owner.lane]) :
                            (yawVelocity > Math.abs(GameWorld.segmentLengths[0][owner.lane]) ?
                                    Math.abs(GameWorld.segmentLengths[0][owner.lane]) : yawVelocity);
                    yawVelocity = yawVelocity < -4096 ? -4096 : (yawVelocity > 4096 ? 4096 : yawVelocity);
                } else {
                    yawVelocity = 0;
                }
                if (!owner.mirrored) {
                    // Drifts 15 per tick opposite to steerDir, capped at ±120. Without steering it
                    // returns toward 0 by 15 per tick.
                    lateral = lateral - ((owner.steerDir < 0 ? -1 : (owner.steerDir > 0 ? 1 : 0)) * 15);
                    lateral = lateral < -120 ? -120 : (lateral > 120 ? 120 : lateral);
                }
            } else {
                // Without steering, yaw decays by 256 per tick toward zero and stops there.
                yawVelocity = MathUtil.approach(yawVelocity, 0, 256);
                if (Math.abs(lateral) <= 15) lateral = 0;
                else lateral = lateral - ((lateral < 0 ? -1 : (lateral > 0 ? 1 : 0)) * 15);
            }
        }
        // While a kick runs, its phases above move offsetY; otherwise it rests here.
        if (kickPhase < 0) offsetY = 148 - GameWorld.tilt + shakeOffset;
        // phase starts from subFrame or laneOffset each call. If subtracting 512 plus slideOffset
        // makes it negative, it wraps by 1024 and the segment index steps back, with 0 wrapping to
        // the last segment. subFrame 300 gives -212, then 812.
        phase -= 512 + slideOffset;
        distance += yawVelocity;
        if (phase < 0) {
            phase += 1024;
            segmentIndex--;
            if (segmentIndex < 0) {
                segmentIndex += GameWorld.segmentCounts[track];
            }

            // 1024 stands for a whole segment. A segment length of 2048 at subFrame 512 puts
            // lastPos 1024 behind distance.
            lastPos = (-(GameWorld.segmentLengths[track][frame] * subFrame) >> 10) + distance;
            syncPosition();
            wheelSpin -= MathUtil.sinScaled(lastPos, 12, 10);
            wheelSpin -= ((MathUtil.sinScaled(lastPos + GameWorld.segmentLengths[track][frame], 12, 10) * subFrame) >>
                    10);
            wheelSpin -= lateral;
        } else {
            lastPos = ((GameWorld.segmentLengths[track][frame] * (1024 - subFrame)) >> 10) + distance;
            syncPosition();
            wheelSpin -= (MathUtil.sinScaled(lastPos, 12, 10) * subFrame) >> 10;
            wheelSpin -= lateral;
        }

        // speed moves toward this segment's entry in segmentAngles through MathUtil.approach, with
        // maxForce and 1000 as its limits.
        speed = MathUtil.approach(speed, GameWorld.segmentAngles[track][segmentIndex], 0, maxForce, 1000);
        if (ready) {
            // State 0 waits until lapTimer runs out. State 1 advances subFrame by 256, so four
            // calls make one segment, and eases startFrame from wheelSpin toward target.startLane
            // by 25. It reattaches when frame matches target.lane within 256 of its offset, passes
            // it, or the track is not 0.
            switch (state) {
                case 0:
                    lapTimer--;
                    if (lapTimer > 0) return;
                    state = 1;
                    return;
                case 1:
                    startFrame = MathUtil.approach(wheelSpin, target.startLane, 25);
                    subFrame += 256;
                    if (subFrame >= 1024) {
                        subFrame -= 1024;
                        frame++;
                        if (frame >= GameWorld.segmentCounts[track]) {
                            if (track == 0) {
                                frame = 0;
                            } else {
                                attach(target);
                            }
                        }
                    }
                    // hand control back once the target's position is reached or passed
                    if (frame != target.lane || Math.abs(target.laneOffset - subFrame) > 256) {
                        if (frame <= target.lane && track == 0) return;
                    }
                    attach(target);
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Restarts the kick at phase 0 with a fixed lift of 8 per tick; the third argument is not
     * read. slideOffset is not reset, so calling this mid-kick continues from the current offset.
     */
    public final void kick(int kickX, int kickY, int unused, int delay) {
        this.kickX = kickX;
        this.kickY = kickY;
        kickLift = 8;
        kickDelay = delay;
        kickPhase = 0;
    }

}
