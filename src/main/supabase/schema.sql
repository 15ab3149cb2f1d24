-- Backend schema of AppNovelero (Supabase project): the public tables the app reads and writes,
-- the sign-up trigger that creates the perfiles row, eliminar_archivo_seguro, the storage buckets
-- and the genre list. Loaded after Supabase's own schemas (locally: stubs/supabase-base.sql).
--
-- The client leaves out every model field equal to its Kotlin default (encodeDefaults = false),
-- so the column defaults below are what such rows get. The app deletes a volume's notifications,
-- progress and cart rows, and a series' requests, volumes and library rows, before the volume or
-- series itself; the other dependants go with it (on delete cascade).

create table public.perfiles (
    id             uuid primary key references auth.users (id) on delete cascade,
    username       text,
    email          text not null default '',
    avatar_url     text,
    rol_id         integer not null default 5,      -- 1 admin, 3 autor, 5 lector
    activo         boolean not null default false,
    puedo_publicar boolean not null default false,
    creado_en      timestamptz not null default now()
);

create table public.series (
    id                uuid primary key default gen_random_uuid(),
    titulo            text not null default '',
    autor_original    text not null default '',
    traductor_id      uuid references public.perfiles (id) on delete set null,
    sinopsis_general  text not null default '',
    portada_serie_url text,
    genero            text not null default '',     -- several genres joined with ' • '
    rating            double precision not null default 0,
    total_volumenes   integer not null default 1,
    estado            text not null default 'revision', -- revision | activo | oculto | rechazado
    creado_en         timestamptz not null default now()
);

create table public.libros (
    id             uuid primary key default gen_random_uuid(),
    serie_id       uuid references public.series (id),
    titulo         text not null default '',
    traductor_id   uuid references public.perfiles (id) on delete set null,
    autor_original text not null default '',
    sinopsis       text not null default '',
    genero         text not null default '',
    precio         double precision not null default 0,
    portada_url    text,
    pdf_url        text,
    vistas         integer not null default 0,
    paginas        integer not null default 0,
    rating         double precision not null default 0,
    volumen        integer not null default 1,
    estado         text not null default 'activo',
    categoria      text not null default '',
    creado_en      timestamptz not null default now()
);

create table public.solicitudes_traductor (
    id             uuid primary key default gen_random_uuid(),
    user_id        uuid not null unique references public.perfiles (id) on delete cascade,
    estado         text not null default 'pendiente', -- pendiente | aprobado | rechazado
    nota_solicitud text,
    serie_id       uuid references public.series (id),
    libro_id       uuid references public.libros (id) on delete cascade,
    creado_en      timestamptz not null default now()
);

create table public.biblioteca (
    id               uuid primary key default gen_random_uuid(),
    user_id          uuid not null references public.perfiles (id) on delete cascade,
    serie_id         uuid not null references public.series (id),
    categoria        text,
    progreso_lectura integer not null default 0,
    creado_en        timestamptz not null default now(),
    unique (user_id, serie_id)
);

create table public.progreso_volumenes (
    id        uuid primary key default gen_random_uuid(),
    user_id   uuid not null references public.perfiles (id) on delete cascade,
    libro_id  uuid not null references public.libros (id),
    progreso  integer not null default 0,          -- 0 or 100
    creado_en timestamptz not null default now(),
    unique (user_id, libro_id)
);

create table public.carritos (
    id        uuid primary key default gen_random_uuid(),
    user_id   uuid not null references public.perfiles (id) on delete cascade,
    libro_id  uuid not null references public.libros (id),
    creado_en timestamptz not null default now()
);

create table public.notificaciones (
    id        uuid primary key default gen_random_uuid(),
    user_id   uuid not null references public.perfiles (id) on delete cascade,
    mensaje   text not null default '',
    leida     boolean not null default false,
    book_id   uuid references public.libros (id),
    creado_en timestamptz not null default now()
);

create table public.comentarios (
    id        uuid primary key default gen_random_uuid(),
    user_id   uuid not null references public.perfiles (id) on delete cascade,
    libro_id  uuid not null references public.libros (id) on delete cascade,
    mensaje   text not null default '',
    parent_id uuid references public.comentarios (id) on delete cascade,
    creado_en timestamptz not null default now()
);

create table public.calificaciones (
    id         uuid primary key default gen_random_uuid(),
    user_id    uuid not null references public.perfiles (id) on delete cascade,
    libro_id   uuid not null references public.libros (id) on delete cascade,
    puntuacion integer not null,                   -- 1..5 stars
    creado_en  timestamptz not null default now(),
    unique (user_id, libro_id)
);

create table public.vistas_libros (
    id        uuid primary key default gen_random_uuid(),
    user_id   uuid not null references public.perfiles (id) on delete cascade,
    libro_id  uuid not null references public.libros (id) on delete cascade,
    creado_en timestamptz not null default now(),
    unique (user_id, libro_id)
);

create table public.generos (
    id     uuid primary key default gen_random_uuid(),
    nombre text not null unique
);

create table public.ordenes (
    id        uuid primary key default gen_random_uuid(),
    user_id   uuid not null references public.perfiles (id) on delete cascade,
    libro_id  uuid references public.libros (id) on delete set null,
    precio    double precision not null default 0,
    creado_en timestamptz not null default now()
);

-- Sign-up: every new auth user gets its perfiles row, from the metadata sent at sign-up
-- ({"username": .., "rol_id": ..}).
create function public.crear_perfil_nuevo_usuario() returns trigger language plpgsql as $$
begin
    insert into public.perfiles (id, username, email, rol_id)
    values (new.id,
            coalesce(new.raw_user_meta_data ->> 'username', split_part(new.email, '@', 1)),
            coalesce(new.email, ''),
            coalesce((new.raw_user_meta_data ->> 'rol_id')::integer, 5))
    on conflict (id) do nothing;
    return new;
end $$;

create trigger al_crear_usuario after insert on auth.users
    for each row execute function public.crear_perfil_nuevo_usuario();

-- Deletes a stored file. p_carpeta is the bucket; p_path is what follows '/object/public/' in the
-- file's public URL, so '<bucket>/<file>' (a bare '<file>' is accepted too).
create function public.eliminar_archivo_seguro(p_carpeta text, p_path text) returns void
language sql as $$
    delete from storage.objects
    where bucket_id = p_carpeta
      and name = case when left(p_path, length(p_carpeta) + 1) = p_carpeta || '/'
                      then substr(p_path, length(p_carpeta) + 2) else p_path end
$$;

insert into storage.buckets (id, name, public) values
    ('portadas', 'portadas', true),
    ('libros', 'libros', true),
    ('portadas_series', 'portadas_series', true);

insert into public.generos (nombre) values
    ('Acción'), ('Aventura'), ('Comedia'), ('Drama'), ('Fantasía'), ('Romance'),
    ('Ciencia ficción'), ('Misterio'), ('Terror'), ('Slice of Life'), ('Isekai'), ('Sobrenatural');
