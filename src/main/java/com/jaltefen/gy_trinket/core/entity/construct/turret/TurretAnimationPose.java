package com.jaltefen.gy_trinket.core.entity.construct.turret;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * 터렛 발사 시의 반동 애니메이션과, 후방으로 배출되어 중력에 의해 낙하한 뒤
 * 사라지는 탄피의 위치·회전·스케일을 계산하는 순수 함수 유틸리티 클래스.
 *
 * 결과는 입력(tick 정보 / 방향 / 스케일 / 호출부가 전달한 난수)만으로 결정된다.
 */
public final class TurretAnimationPose {

    private TurretAnimationPose() {}

    // ==================== constants ====================

    /**
     * 발사 시작부터 총신이 기본 위치로 복귀할 때까지의 총 반동 지속 시간(tick).
     */
    public static final float BARREL_RECOIL_DURATION_TICKS = 3.20f;

    /** 총신 Z축 최대 후퇴 깊이 */
    public static final float BARREL_MAX_RECOIL_Z = 2.80f;

    /** 총신 후퇴가 최대치를 찍는 tick (이후 제곱 감쇠로 복귀) */
    public static final float BARREL_RECOIL_PEAK_TICKS = 0.65f;

    /** head bone 짧은 킥백 지속(tick) */
    public static final float HEAD_KICK_DURATION_TICKS = 1.80f;

    /** head bone 최대 Z 킥백 깊이 */
    public static final float HEAD_MAX_KICK_Z = 0.55f;

    /** head bone 최대 X축 pitch 킥(도 단위) */
    public static final float HEAD_MAX_KICK_PITCH_DEG = 1.80f;

    /** head bone 최대 Y축 yaw 킥(도 단위) */
    public static final float HEAD_MAX_KICK_YAW_DEG = 0.85f;

    /** 한 터렛당 활성 탄피 최대치 */
    public static final int MAX_ACTIVE_SHELLS = 64;

    /** 탄피 기본 중력 가속도(블록/틱²), 엔티티 스케일을 곱해 사용 */
    public static final float SHELL_BASE_GRAVITY = 0.026f;

    // ==================== barrel recoil ====================

    /**
     * 발사 직후 tick(ticksSinceShot)을 받아 총신 Z축 후퇴 깊이를 반환한다.
     *
     * - 0..peakTicks 구간: 선형 증가 (0 → {@link #BARREL_MAX_RECOIL_Z})
     * - peakTicks..duration 구간: 제곱 감쇠로 자연 복귀
     * - duration 이상 또는 음수(발사 이전): 0
     *
     * @param ticksSinceShot 마지막 발사 시점부터 현재까지 경과 tick(부분틱 포함)
     * @return 총신 Z축 후퇴 깊이. 0 이상, {@link #BARREL_MAX_RECOIL_Z} 이하
     */
    public static float computeBarrelRecoilZ(float ticksSinceShot) {
        // Negative ticks mean the shot is still in the future; both that and a finished recoil
        // return the rest position.
        if (ticksSinceShot < 0f || ticksSinceShot >= BARREL_RECOIL_DURATION_TICKS) {
            return 0f;
        }
        if (ticksSinceShot <= BARREL_RECOIL_PEAK_TICKS) {
            float t = ticksSinceShot / BARREL_RECOIL_PEAK_TICKS;
            return BARREL_MAX_RECOIL_Z * t;
        }
        // Example: at 1.925 ticks, t = 0.5, so depth is 2.8·0.25 = 0.7.
        float t = (ticksSinceShot - BARREL_RECOIL_PEAK_TICKS)
                / (BARREL_RECOIL_DURATION_TICKS - BARREL_RECOIL_PEAK_TICKS);
        float ease = 1f - t;
        return BARREL_MAX_RECOIL_Z * ease * ease;
    }

    /**
     * head bone 킥백 감쇠 팩터를 반환한다. (0..1)
     *
     * @param ticksSinceShot 발사 후 경과 tick
     * @return 1에 가까우면 방금 발사(강한 킥), 0에 가까우면 거의 없음
     */
    public static float computeHeadKickFactor(float ticksSinceShot) {
        // The kick lasts 1.8 ticks, shorter than the 3.2-tick barrel recoil, so the head settles
        // before the barrel.
        if (ticksSinceShot < 0f || ticksSinceShot >= HEAD_KICK_DURATION_TICKS) {
            return 0f;
        }
        float t = ticksSinceShot / HEAD_KICK_DURATION_TICKS;
        // 발사 직후 최대, 이후 제곱 감쇠
        float remain = 1f - t;
        return remain * remain;
    }

    // ==================== ejected shell value object ====================

    /**
     * 발사된 탄피 한 개의 순수 수학적 스냅샷. 현재 오프셋/회전/스케일은 {@link #sampleShell} 로 산출한다.
     *
     * @param spawnTick   생성된 tick
     * @param lifeTicks   tick 단위 생명 길이
     * @param ox          엔티티 발 위치 기준 스폰 오프셋 X
     * @param oy          엔티티 발 위치 기준 스폰 오프셋 Y
     * @param oz          엔티티 발 위치 기준 스폰 오프셋 Z
     * @param vx          초기 속도 성분 X
     * @param vy          초기 속도 성분 Y
     * @param vz          초기 속도 성분 Z
     * @param gravity     틱 단위 중력 가속도(블록/틱²)
     * @param initRotX    초기 X축 회전(rad)
     * @param initRotY    초기 Y축 회전(rad)
     * @param initRotZ    초기 Z축 회전(rad)
     * @param spinX       X축 자전 속도(rad/틱)
     * @param spinY       Y축 자전 속도(rad/틱)
     * @param spinZ       Z축 자전 속도(rad/틱)
     * @param baseScale   기본 블록 스케일
     */
    public record EjectedShell(float spawnTick, float lifeTicks,
                               float ox, float oy, float oz,
                               float vx, float vy, float vz,
                               float gravity,
                               float initRotX, float initRotY, float initRotZ,
                               float spinX, float spinY, float spinZ,
                               float baseScale) {

        /** 이 탄피의 수명이 nowTick 시점에 이미 만료됐는지 */
        public boolean isExpired(float nowTick) {
            // Uses the same age ≥ lifeTicks bound as sampleShell, so expired shells are never
            // drawn.
            return (nowTick - spawnTick) >= lifeTicks;
        }
    }

    /**
     * 한 프레임 시점의 탄피 상태. {@link #HIDDEN} 은 수명 만료/아직 스폰 전 상태.
     *
     * @param visible 렌더 대상 여부
     * @param offsetX 프레임 시점 X 오프셋
     * @param offsetY 프레임 시점 Y 오프셋
     * @param offsetZ 프레임 시점 Z 오프셋
     * @param rotX    프레임 시점 X 회전(rad)
     * @param rotY    프레임 시점 Y 회전(rad)
     * @param rotZ    프레임 시점 Z 회전(rad)
     * @param scale   프레임 시점 스케일
     */
    public record SampledShell(boolean visible,
                               float offsetX, float offsetY, float offsetZ,
                               float rotX, float rotY, float rotZ,
                               float scale) {

        public static final SampledShell HIDDEN = new SampledShell(
                false, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
    }

    // ==================== shell creation ====================

    /**
     * 발사된 tick과 터렛 방향 정보를 받아 {@link EjectedShell} 스냅샷을 생성한다.
     *
     * 난수 4개(r1..r4, 0..1)는 호출부가 전달하며, 본 메서드는 전달된 값으로만 결정된다.
     *
     * - 좌우 방향: sideSign(±1)에 비례해 바깥쪽으로 + r4 기반 작은 jitter
     * - 후방 벡터: 수평 후방과 포신 반대 방향의 혼합
     * - 수직 속도: 짧은 포물선 arc를 위한 상승 성분
     * - 자전/회전: r1..r4 기반으로 제각각 다르게
     *
     * @param spawnTick 발사 tick
     * @param yawDegrees  turret 현재 yaw(도)
     * @param pitchDegrees turret 현재 pitch(도)
     * @param sideSign +1/-1 — 탄피 포트 좌우 구분
     * @param entityScale turret 스케일(모델 → 월드 블록 비율)
     * @param r1 0..1 난수 — 후방 속도 / X 회전
     * @param r2 0..1 난수 — 측면 속도 / Y 회전
     * @param r3 0..1 난수 — 상승 속도 / 수명
     * @param r4 0..1 난수 — jitter / 자전 방향
     * @return 탄피 스냅샷
     */
    public static EjectedShell createRandomizedBackwardShell(
            float spawnTick,
            float yawDegrees,
            float pitchDegrees,
            double sideSign,
            float entityScale,
            float r1, float r2, float r3, float r4) {

        // The same 0.05 scale floor as TurretAimMath keeps velocity, gravity and size positive.
        float safeScale = Math.max(0.05f, entityScale);
        TurretAimMath.TurretBasis basis = TurretAimMath.computeTurretBasis(yawDegrees, pitchDegrees);
        // 스폰 오프셋은 ejection 포트 위치를 turret 로컬 forward/right/up 기저로 계산한 월드 오프셋
        Vec3 originOffset = TurretAimMath.computeShellEjectionOffset(
                yawDegrees, pitchDegrees, sideSign, safeScale);

        // 초기 방향: 수평 backward (turret forward의 반대)
        double yawRad = Math.toRadians(yawDegrees);
        // This is exactly -forward at pitch 0. Mixing it with -forward by 0.65/0.35 keeps ejection
        // mostly rearward even at steep pitch.
        Vec3 flatBackward = new Vec3(Math.sin(yawRad), 0.0, -Math.cos(yawRad));
        // 실제 포신 방향의 반대 성분을 섞은 backward 축(pitch에 따라 탄피 방향도 달라짐)
        Vec3 backwardDir = flatBackward.m_82490_(0.65)
                .m_82549_(basis.forward().m_82490_(-0.35))
                .m_82541_();
        // 상승 방향: 월드 위쪽 + turret up 성분
        Vec3 upwardDir = new Vec3(0.0, 0.72, 0.0)
                .m_82549_(basis.up().m_82490_(0.28))
                .m_82541_();

        // 속도 계산(블록/틱)
        double backSpeed = (0.145 + r1 * 0.115) * safeScale;
        // sideSign 방향으로 바깥쪽 편향 + r4 소량 jitter
        double sideSpeed = ((0.05 + r2 * 0.085) * sideSign
                + (r4 - 0.5) * 0.045) * safeScale;
        // Example at scale 1: rise speed 0.115–0.21 against gravity 0.026 peaks after roughly 4–8
        // ticks, inside the 11.5–16 tick life.
        double upSpeed = (0.115 + r3 * 0.095) * safeScale;

        Vec3 vel = backwardDir.m_82490_(backSpeed)
                .m_82549_(basis.right().m_82490_(sideSpeed))
                .m_82549_(upwardDir.m_82490_(upSpeed));

        float lifeTicks = 11.5f + r3 * 4.5f; // 11.5~16틱
        float gravity = SHELL_BASE_GRAVITY * safeScale;

        // 자전/초기 회전 — 각축마다 다른 부호/강도
        float initRotX = (r1 - 0.5f) * 0.6f;
        // turret yaw를 반영한 초기 yaw
        float initRotY = (float) Math.toRadians(180f - yawDegrees) + (r2 - 0.5f) * 0.5f;
        float initRotZ = (r4 - 0.5f) * 0.6f;

        // spinX direction is taken from r4, so it is tied to initRotZ, which also comes from r4.
        float spinX = (0.42f + r1 * 0.45f) * (r4 > 0.5f ? 1f : -1f);
        // Y and Z spin follow sideSign, so the left and right barrels tumble as mirror images.
        float spinY = (float) (sideSign * (0.28f + r2 * 0.35f));
        float spinZ = (float) (-sideSign * (0.36f + r3 * 0.42f));

        return new EjectedShell(
                spawnTick, lifeTicks,
                (float) originOffset.f_82479_, (float) originOffset.f_82480_, (float) originOffset.f_82481_,
                (float) vel.f_82479_, (float) vel.f_82480_, (float) vel.f_82481_,
                gravity,
                initRotX, initRotY, initRotZ,
                spinX, spinY, spinZ,
                safeScale * 0.9f);
    }

    // ==================== sampling ====================

    /**
     * 탄피 스냅샷과 현재 틱을 받아 프레임 시점 상태를 산출한다(pure function).
     *
     * 위치: {@code pos(t) = origin + v · t}, Y축은 추가로 {@code - 0.5 · g · t²}
     * 회전: {@code rot(t) = initRot + spin · t}
     * 스케일: baseScale을 수명 구간의 마지막 22%에서 선형 감쇠 → 자연 소멸
     *
     * @param shell 샘플링 대상 스냅샷
     * @param nowTick 현재 tick(부분틱 포함)
     * @return 샘플 결과. 스폰 전/만료 시 {@link SampledShell#HIDDEN}
     */
    public static SampledShell sampleShell(EjectedShell shell, float nowTick) {
        float age = nowTick - shell.spawnTick();
        if (age < 0f || age >= shell.lifeTicks()) {
            return SampledShell.HIDDEN;
        }
        float dx = shell.ox() + shell.vx() * age;
        float dy = shell.oy() + shell.vy() * age - 0.5f * shell.gravity() * age * age;
        float dz = shell.oz() + shell.vz() * age;

        float rx = shell.initRotX() + shell.spinX() * age;
        float ry = shell.initRotY() + shell.spinY() * age;
        float rz = shell.initRotZ() + shell.spinZ() * age;

        // 수명 78% 이후 구간에서 1 → 0 으로 선형 페이드 다운
        float u = age / shell.lifeTicks();
        // Example: at u = 0.89 the scale is halved; it reaches 0 just as the shell expires, so it
        // never pops out.
        float fade = u > 0.78f ? Mth.m_14179_((u - 0.78f) / 0.22f, 1f, 0f) : 1f;
        float scale = shell.baseScale() * fade;

        return new SampledShell(true, dx, dy, dz, rx, ry, rz, scale);
    }
}
